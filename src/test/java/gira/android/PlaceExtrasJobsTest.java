/*
 * Robolectric end-to-end tests of place features, run against a local backend. They cover a
 * journey's locations on the Baidu map with its popup, layer choice and positioning. They also
 * cover posting a location comment with camera and gallery photos, and downloading a place, being
 * guided when near it, then syncing and deleting the download. The last test covers navigation
 * through Google Maps once that package is installed. Screens are opened through AppRunner and
 * helpers of the other job tests, and located() and submitting() are small probes used by the
 * assertions.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import gira.android.activity.BaiduMapActivity;
import gira.android.activity.LocationCommentActivity;
import gira.android.view.JourneyRegionsOverylay;
import gira.android.view.LocationsOverlay;

import giraserv.GiraWebServ;

import java.io.File;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaceExtrasJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	@Test
	public void aJourneysLocationsAreShownOnTheMap() throws Exception {
		// Opens the user's own journey after a sync. The map button starts the map screen in the
		// background, hence the wait for a started activity before taking it.
		TabActivity journey = JourneysJobsTest.openOwnJourney(JourneysJobsTest.sync());
		journey.findViewById(R.id.btnMap).performClick();
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		Activity map = AppRunner.next(journey);
		assertEquals(BaiduMapActivity.class, map.getClass());
		MapView mapView = (MapView) map.findViewById(R.id.myMapView);
		// Both of the journey's locations must appear, the journey-regions overlay must be the
		// last overlay, and the app must keep exactly one map overlay.
		assertEquals("[全聚德, 故宫]", located(mapView));
		assertTrue(mapView.getOverlays().get(mapView.getOverlays().size() - 1) instanceof JourneyRegionsOverylay);
		assertEquals(1, ((GirandroidApplication) AppRunner.app()).getBaiduMapUtils().getMapOverlays().size());

		// At zoom 15, the palace point, given in millionths of a degree, is turned into screen
		// pixels. An ACTION_UP there taps its marker, and after a second a popup names the
		// location.
		mapView.getController().setZoom(15);
		GeoPoint gugong = new GeoPoint(39916000, 116397000);
		android.graphics.Point at = mapView.getProjection().toPixels(gugong, null);
		mapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupWindow popup = shadowOf(AppRunner.app()).getLatestPopupWindow();
		assertEquals("故宫", ((TextView) popup.getContentView().findViewById(R.id.tvLocationName)).getText().toString());
		// A touch down on the popup's root view must start the location screen. Only the started
		// intent is checked.
		popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent place = shadowOf(AppRunner.app()).getNextStartedActivity();
		assertEquals("gira.android.activity.LocationActivity", place.getComponent().getClassName());

		// Chooses the satellite layer and the restaurant place layer, then confirms. The map must
		// turn satellite, the choice must be saved under SATELLITE in the default preferences, and
		// only 故宫 stays among the markers.
		AppRunner.button(map.getWindow().getDecorView(), map.getString(R.string.header_layer_type)).performClick();
		AlertDialog layers = (AlertDialog) ShadowDialog.getLatestDialog();
		layers.findViewById(R.id.layer_google_satellite).performClick();
		layers.findViewById(R.id.layer_place_restaurant).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mapView.isSatellite());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(map).getBoolean("SATELLITE", false));
		assertEquals("[故宫]", located(mapView));
		// Every overlay the app keeps in its map utils must also be on the map view.
		assertTrue(mapView.getOverlays().containsAll(((GirandroidApplication) AppRunner.app()).getBaiduMapUtils().getMapOverlays()));

		// The first positioning tap must show the locating toast. After NearbyJobsTest sets a
		// position, a second tap must put the palace point at the map's centre, half the view's
		// width and height.
		AppRunner.button(map.getWindow().getDecorView(), map.getString(R.string.header_positioning)).performClick();
		assertEquals(map.getString(R.string.locating), ShadowToast.getTextOfLatestToast());
		new NearbyJobsTest().position();
		AppRunner.button(map.getWindow().getDecorView(), map.getString(R.string.header_positioning)).performClick();
		assertEquals(new android.graphics.Point(mapView.getWidth() / 2, mapView.getHeight() / 2), mapView.getProjection().toPixels(gugong, null));
	}

	/**
	 * Collects marker titles from every LocationsOverlay on the map. The TreeSet sorts them and
	 * drops duplicates, so the result reads like "[全聚德, 故宫]" whatever the overlay order.
	 */
	static String located(MapView mapView) {
		Set<String> located = new TreeSet<String>();
		for (Overlay overlay : mapView.getOverlays()) {
			for (int i = 0; overlay instanceof LocationsOverlay && i < ((LocationsOverlay) overlay).size(); i++) {
				located.add(((LocationsOverlay) overlay).getItem(i).getTitle());
			}
		}
		return located.toString();
	}

	@Test
	public void aCommentIsPostedAndListed() throws Exception {
		// Opens place 1 of the fun list sorted by name, then its comment list and, through the
		// header button, the comment form.
		TabActivity page = PlacesJobsTest.openPlace(PlacesJobsTest.places(R.string.fun, "locations_sort_by_name"), 1);
		page.findViewById(R.id.tvComments).performClick();
		final Activity comments = AppRunner.next(page);
		AppRunner.button(comments.getWindow().getDecorView(), comments.getString(R.string.header_location_comment)).performClick();
		// The camera photo is taken while the form is recreated, and the recreated form must still
		// show it, scaled down. The 3200x2400 capture has 7 680 000 pixels, and the shown bitmap
		// may have at most 640 000, a twelfth of that.
		Activity form = AppRunner.takePhotoWhileRecreated(shadowOf(comments).getNextStartedActivity(), R.id.complaint_image_camera2);
		Bitmap taken = ((BitmapDrawable) ((ImageView) form.findViewById(R.id.complaint_image_camera2)).getDrawable()).getBitmap();
		assertTrue(taken.getWidth() * taken.getHeight() <= 640000);
		((RatingBar) form.findViewById(R.id.location_comment_ratingbar)).setRating(4);
		form.findViewById(R.id.complaint_image_camera3).performClick();
		AppRunner.pickFromGallery(form);
		// After a gallery pick into the third image slot, the view complaint_getimage3 must be
		// gone.
		assertEquals(View.GONE, form.findViewById(R.id.complaint_getimage3).getVisibility());
		// A long comment: the list must show it cut, ending in the more marker, and show it in
		// full after a tap on the row's expand layout.
		String comment = "值得一去。" + "太和殿、中和殿、保和殿气势恢宏，珍宝馆和钟表馆也很精彩，建议预留一整天慢慢参观。".repeat(3);
		((EditText) form.findViewById(R.id.complaint_edit)).setText(comment);
		ShadowToast.reset();
		form.findViewById(R.id.complaint_submit).performClick();
		AppRunner.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(form.getString(R.string.location_comment_succsed), ShadowToast.getTextOfLatestToast());
		// The toast alone does not show that submitting is over. Waiting until no thread of the
		// comment activity's classes is alive keeps that work from overlapping the next steps.
		AppRunner.waitUntil(() -> !submitting());
		assertFalse(submitting());

		// A fresh copy of the comment list's intent loads the list again. It must now hold exactly
		// one comment, and that comment has an image.
		final Activity listed = AppRunner.start(new Intent(comments.getIntent()));
		final ListView list = (ListView) listed.findViewById(R.id.location_comment_listView);
		AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.location_comment_image).getVisibility());
		TextView shown = (TextView) row.findViewById(R.id.location_comment);
		assertTrue(shown.getText().toString().endsWith(listed.getString(R.string.location_comment_more)));
		row.findViewById(R.id.location_comment_expand_layout).performClick();
		assertEquals(comment, shown.getText().toString());
	}

	/**
	 * True while any live thread's class name starts with LocationCommentActivity's name, which
	 * also covers its nested and anonymous thread subclasses such as LocationCommentActivity$1.
	 */
	static boolean submitting() {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(thread -> thread.getClass().getName().startsWith(LocationCommentActivity.class.getName()));
	}

	@Test
	public void aDownloadIsManagedAndItsPlaceGuidedWhenNear() throws Exception {
		// Places the device at 40.359, 116.020 first. The hand-drawn map is not downloaded yet, so
		// its button only prompts for a download.
		NearbyJobsTest.at(40.359, 116.020);
		TabActivity page = PlacesJobsTest.openPlace(PlacesJobsTest.places(R.string.fun, "locations_sort_by_name"), 1);
		page.findViewById(R.id.btnHandDrawing).performClick();
		assertEquals(page.getString(R.string.download_prompt), ShadowToast.getTextOfLatestToast());
		// Confirming the download starts services, which AppRunner then runs. The test waits until
		// location 101 reaches client status 4, the status the downloaded tab is started with.
		page.findViewById(R.id.btnDownload).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.runStartedServices();
		AppRunner.waitUntil(() -> PlacesJobsTest.location(101).getClientStatus() == 4);

		// Reopened, the place now opens its hand-drawn map, whose second child widget names 太和殿.
		// Its map screen links to the location list and back to the hand-drawn map.
		TabActivity downloadedPage = PlacesJobsTest.openPlace(PlacesJobsTest.places(R.string.fun, "locations_sort_by_name"), 1);
		downloadedPage.findViewById(R.id.btnHandDrawing).performClick();
		Activity handDrawing = AppRunner.next(downloadedPage);
		TextView widget = (TextView) ((ViewGroup) handDrawing.findViewById(R.id.rlHandDrawingMap)).getChildAt(1);
		assertEquals("太和殿", widget.getText().toString());
		downloadedPage.findViewById(R.id.btnMap).performClick();
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		Activity placeMap = AppRunner.next(downloadedPage);
		placeMap.findViewById(R.id.btnLocationList).performClick();
		assertTrue(shadowOf(placeMap).getNextStartedActivity().getBooleanExtra("showLocationList", false));
		placeMap.findViewById(R.id.btnHanddrawingMap).performClick();
		assertEquals(handDrawing.getClass().getName(), shadowOf(placeMap).getNextStartedActivity().getComponent().getClassName());

		// A fresh launch runs the startup services. The main screen's download button then opens
		// the download activity, whose downloaded tab must list exactly one entry.
		Activity main = AppRunner.launch();
		AppRunner.runStartedServices();
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.download)).performClick();
		TabActivity downloads = (TabActivity) AppRunner.next(main);
		ListView downloaded = (ListView) AppRunner.tab(downloads, "downloaded").findViewById(R.id.lvDownloads);
		assertEquals(1, downloaded.getAdapter().getCount());

		// Moving to 39.916, 116.397 with a guide distance of 500 and starting position tracking
		// must post the guide notification for 故宫. Its content intent asks the opened screen to
		// guide automatically.
		NearbyJobsTest.at(39.916, 116.397);
		AppRunner.app().getSharedPreferences("gira_settings", 0).edit().putString("guideDistance", "500").commit();
		Intent track = new Intent("gira.intent.action.POSITION_TRACK_START").setPackage(AppRunner.app().getPackageName());
		AppRunner.app().startService(track);
		AppRunner.runStartedServices();
		NotificationManager notifications = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
		AppRunner.waitUntil(() -> shadowOf(notifications).getNotification(112361) != null);
		Notification guide = shadowOf(notifications).getNotification(112361);
		assertEquals("故宫", guide.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent open = shadowOf(guide.contentIntent).getSavedIntent();
		assertTrue(open.getBooleanExtra("autoGuide", false));

		// Syncing the downloaded entry must end with a toast ending in the sync-completed text.
		// String.valueOf turns a missing toast into "null", so the wait never calls endsWith on
		// null.
		downloaded.getAdapter().getView(0, null, downloaded).findViewById(R.id.btnSync).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.runStartedServices();
		String updated = downloaded.getContext().getString(R.string.sync_completed);
		AppRunner.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(updated));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(updated));
		// Deleting the download must remove its media and hand-drawn map folders under the
		// download root. After that, the place's hand-drawing button again only prompts for a
		// download.
		downloaded.getAdapter().getView(0, null, downloaded).findViewById(R.id.btnDelete).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(downloaded.getContext().getString(R.string.delete_completed)));
		assertTrue(!new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, "media/1001").exists());
		assertTrue(!new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, "hdmap/gugong").exists());
		downloadedPage.findViewById(R.id.btnHandDrawing).performClick();
		assertEquals(page.getString(R.string.download_prompt), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlaceIsNavigatedToWithGoogleMaps() throws Exception {
		TabActivity page = PlacesJobsTest.openPlace(PlacesJobsTest.places(R.string.fun, "locations_sort_by_name"), 1);
		// Without the Google Maps package the button only shows a prompt. Once the package manager
		// reports it installed, the started intent must name the place's coordinates and name as
		// its destination.
		page.findViewById(R.id.btnGoogleMap).performClick();
		assertEquals(page.getString(R.string.google_map_not_install_prompt), ShadowToast.getTextOfLatestToast());

		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		shadowOf(page.getPackageManager()).installPackage(maps);
		page.findViewById(R.id.btnGoogleMap).performClick();
		Intent navigate = shadowOf(page).getNextStartedActivity();
		assertTrue(navigate.getData().toString().contains("daddr=39.916,116.397(故宫)"));
	}
}
