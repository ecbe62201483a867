/*
 * Robolectric tests for browsing places by category and working with a place's downloadable
 * package. Shared helpers, also used by other test classes, go from a synced main screen to a
 * category's sorted tab, open a listed place's page, look a place up through the map facade, and
 * find the first Gallery in a view tree. The tests cover listing, thumbnail caching and rating
 * order, playing a downloaded audio guide and browsing its images, a package that fails its
 * checksum, and cancelling one of two queued downloads. Client status numbers are read from the
 * facade after waiting for the background services to change them.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import gira.android.activity.PhotoOperate;
import gira.android.facade.MapFacade;
import gira.android.service.AudioPlayControlService;
import gira.android.service.AudioPlayerService;
import gira.domain.Location;

import giraserv.GiraWebServ;

import java.io.File;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	/** After a sync, the main screen's category button: the place list of the tab. */
	static Activity places(int category, String tab) throws Exception {
		// Each call runs JourneysJobsTest.sync() again and works from the main screen it returns.
		Activity main = JourneysJobsTest.sync();
		AppRunner.button(main.getWindow().getDecorView(), main.getString(category)).performClick();
		// The category button opens a TabActivity; the tab name picks the order, such as
		// locations_sort_by_name.
		return AppRunner.tab((TabActivity) AppRunner.next(main), tab);
	}

	/**
	 * Depth-first search returning the first Gallery in child order, or null. The loop runs only
	 * for ViewGroups that are not a Gallery themselves, so a Gallery returns itself without
	 * searching its children and any other leaf view returns null.
	 */
	static Gallery gallery(View view) {
		for (int i = 0; view instanceof ViewGroup && !(view instanceof Gallery) && i < ((ViewGroup) view).getChildCount(); i++) {
			Gallery found = gallery(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return view instanceof Gallery ? (Gallery) view : null;
	}

	/**
	 * Looks the location up by id on every call, so a wait loop sees each new status the facade
	 * reports.
	 */
	static Location location(long id) {
		return ((MapFacade) ((GirandroidApplication) AppRunner.app()).getGirandroidFactory(GirandroidApplication.MAP_FACTORY)
				.getFacade()).findLocationById(id);
	}

	static TabActivity openPlace(Activity places, int position) throws Exception {
		ListView list = (ListView) places.findViewById(R.id.lvLocations);
		// performItemClick needs a row view, so one is built for the position first; the item id
		// comes from the adapter.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return (TabActivity) AppRunner.next(places);
	}

	@Test
	public void aCategoryListsItsPlacesAndOneOpensOnItsPage() throws Exception {
		Activity places = places(R.string.fun, "locations_sort_by_name");
		ListView list = (ListView) places.findViewById(R.id.lvLocations);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("八达岭长城", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvName)).getText().toString());
		// Both rows are rendered before the services run, and the wait then expects cache files
		// for both, 1003 and 1002.
		list.getAdapter().getView(1, null, list);
		AppRunner.runStartedServices();
		final File cache = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, "bitmapcache");
		AppRunner.waitUntil(() -> new File(cache, "1003").isFile() && new File(cache, "1002").isFile());
		assertTrue(new File(cache, "1003").isFile() && new File(cache, "1002").isFile());

		// The rating tab is reached through the place list's parent TabActivity; the palace must
		// be second there with a rating of 4.5, within 0.01.
		ListView rated = (ListView) AppRunner.tab((TabActivity) places.getParent(), "locations_sort_by_rating").findViewById(R.id.lvLocations);
		View palace = rated.getAdapter().getView(1, null, rated);
		assertEquals("故宫", ((TextView) palace.findViewById(R.id.tvName)).getText().toString());
		assertEquals(4.5f, ((RatingBar) palace.findViewById(R.id.location_rating)).getRating(), 0.01f);

		TabActivity page = openPlace(places, 1);
		assertEquals("故宫", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		TextView script = (TextView) AppRunner.tab(page, "guide").findViewById(R.id.tvGuideInfoScript);
		assertEquals("故宫是明清两代的皇宫，始建于1406年。", script.getText().toString());

		Activity main = AppRunner.launch();
		// categories and shown are parallel arrays: the first row by name of categories[i] must
		// show shown[i].
		int[] categories = { R.string.room, R.string.shopping, R.string.traffic };
		String[] shown = { "八达岭饭店", "延庆特产店", "北京北站" };
		for (int i = 0; i < categories.length; i++) {
			AppRunner.button(main.getWindow().getDecorView(), main.getString(categories[i])).performClick();
			ListView of = (ListView) AppRunner.tab((TabActivity) AppRunner.next(main), "locations_sort_by_name").findViewById(R.id.lvLocations);
			assertEquals(shown[i], ((TextView) of.getAdapter().getView(0, null, of).findViewById(R.id.tvName)).getText().toString());
		}
	}

	@Test
	public void aDownloadedGuideIsPlayed() throws Exception {
		TabActivity page = openPlace(places(R.string.fun, "locations_sort_by_name"), 1);
		page.findViewById(R.id.btnDownload).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.runStartedServices();
		AppRunner.waitUntil(() -> location(101).getClientStatus() == 4);
		assertEquals(4, location(101).getClientStatus());
		File audio = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, "media/1001");
		assertTrue(audio.isFile());

		// Registers a 60000 ms length for the downloaded file, so the guide must show its total
		// time as 1:00.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The service is built directly and its binder registered for bindService, so the guide
		// tab binds to this instance and the test reads the same instance's state.
		AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
		shadowOf(AppRunner.app()).setComponentNameAndServiceForBindService(
				new ComponentName(AppRunner.app(), AudioPlayerService.class), service.onBind(new Intent()));
		Activity guide = AppRunner.tab(page, "guide");
		AppRunner.waitUntil(() -> guide.findViewById(R.id.layoutAudioPlayView).getVisibility() == View.VISIBLE);
		assertEquals("1:00", ((TextView) guide.findViewById(R.id.all_time)).getText().toString());
		AudioPlayControlService player = AudioPlayControlService.Stub.asInterface(service.onBind(new Intent()));
		assertEquals(1, player.getState());
		guide.findViewById(R.id.playButton).performClick();
		// After the first click the latest wake lock must not be held; the second click must bring
		// the state back to 1.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		guide.findViewById(R.id.playButton).performClick();
		assertEquals(1, player.getState());
		// An outgoing-call broadcast must move the player to state 3.
		AppRunner.app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		AppRunner.waitUntil(() -> player.getState() == 3);
		assertEquals(3, player.getState());

		ExpandableListView details = (ExpandableListView) AppRunner.tab(page, "details").findViewById(R.id.detailsList);
		// Child 0 of group 1 in the details list holds the images; its first image opens a gallery
		// screen whose first photo starts PhotoOperate with the media/1002 path in the
		// onclickimage extra.
		Gallery images = gallery(details.getExpandableListAdapter().getChildView(1, 0, true, null, details));
		images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
		Activity gallery = AppRunner.next(page);
		Gallery photos = (Gallery) gallery.findViewById(R.id.gallery);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		Intent photo = shadowOf(gallery).getNextStartedActivity();
		assertEquals(new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, "media/1002").getPath(), photo.getStringExtra("onclickimage"));
		assertEquals(PhotoOperate.class, AppRunner.start(photo).getClass());

		ListView journeys = JourneysJobsTest.journeyList(AppRunner.launch(), "GroupJourneys");
		// The download marker on the first group journey starts a journey download, awaited until
		// the first journey of type 2 reaches status 4.
		journeys.getAdapter().getView(0, null, journeys).findViewById(R.id.tvIsDownloaded).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.runStartedServices();
		AppRunner.waitUntil(() -> JourneysJobsTest.journeys().getJourneysOfType(2)[0].getClientStatus() == 4);
		assertEquals(4, JourneysJobsTest.journeys().getJourneysOfType(2)[0].getClientStatus());
	}

	@Test
	public void aPackageWhoseMd5DoesNotMatchFailsItsDownload() throws Exception {
		TabActivity page = openPlace(places(R.string.eat, "locations_sort_by_name"), 0);
		page.findViewById(R.id.btnDownload).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.runStartedServices();
		// The first eat place's package must fail its MD5 check: the wait ends once status leaves
		// 3, and it must fall back to 1 with download_failed stored as download_error.
		AppRunner.waitUntil(() -> location(102).getClientStatus() != 3);
		assertEquals(1, location(102).getClientStatus());
		assertEquals(page.getString(R.string.download_failed), location(102).getProp("download_error"));
	}

	@Test
	public void aQueuedDownloadIsCancelledFromTheDownloadingTab() throws Exception {
		Activity main = JourneysJobsTest.sync();
		// Queues the first eat place and the second fun place; each confirmation must report one
		// location and a 0.00M package.
		for (int[] place : new int[][] { { R.string.eat, 0 }, { R.string.fun, 1 } }) {
			AppRunner.button(main.getWindow().getDecorView(), main.getString(place[0])).performClick();
			ListView list = (ListView) AppRunner.tab((TabActivity) AppRunner.next(main), "locations_sort_by_name").findViewById(R.id.lvLocations);
			list.getAdapter().getView(place[1], null, list).findViewById(R.id.tvIsDownloaded).performClick();
			assertTrue(ErrorPathsTest.dialogMessage().endsWith(main.getString(R.string.download_locations_number) + 1
					+ main.getString(R.string.download_locations_number_unit) + "\n" + main.getString(R.string.download_zip_size) + "0.00M"));
			AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		}
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.download)).performClick();
		ListView downloading = (ListView) AppRunner.tab((TabActivity) AppRunner.next(main), "downloading").findViewById(R.id.lvDownloads);
		// Both downloads are still queued because no service has run; the palace is listed first
		// and is cancelled before any service runs.
		assertEquals(2, downloading.getAdapter().getCount());
		View palace = downloading.getAdapter().getView(0, null, downloading);
		assertEquals("故宫", ((TextView) palace.findViewById(R.id.tvName)).getText().toString());
		palace.findViewById(R.id.btnCancel).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		try (Socket slowNetwork = new Socket("127.0.0.1", 80)) {
			// the backend waits for the rest of this request, as over a slow network, while the service takes the intents
			slowNetwork.getOutputStream().write("POST / HTTP/1.1\r\nHost: localhost\r\nContent-Length: 1\r\n\r\n".getBytes());
			Thread.sleep(200);
			// The socket stays open until the block ends, after the services have taken the
			// intents.
			AppRunner.runStartedServices();
		}
		// One DOWNLOAD_DONE broadcast is awaited for each of the two queued downloads, and the
		// cancelled place must end at status 1.
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).getBroadcastIntents().stream()
				.filter(sent -> "gira.intent.action.DOWNLOAD_DONE".equals(sent.getAction())).count() == 2);
		assertEquals(1, location(101).getClientStatus());
	}
}
