/*
 * Drives the app under Robolectric against a backend that is started once per class. It checks the
 * branches where a job gets no data, is refused, gets invalid input, has no network or finds
 * nothing new. Helpers switch to a user the backend refuses, drop the active network and read the
 * latest dialog's message. The tests build on screen paths from the other job tests, such as sync,
 * opening a journey and opening a place, so they depend on those helpers' order of steps.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import gira.domain.Journey;
import gira.domain.Tourist;

import giraserv.GiraWebServ;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The branches the jobs check: no data, refusals, invalid input, no network, nothing new. */
@RunWith(RobolectricTestRunner.class)
public class ErrorPathsTest {

	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	/**
	 * Makes a tourist with id 77 the active user through the user facade; the jobs that follow are
	 * expected to fail or be refused for this user.
	 */
	static void unknownUser() {
		Tourist stranger = new Tourist();
		stranger.setId(77);
		stranger.setName("stranger");
		UserJobsTest.users().activeUser(stranger);
	}

	/**
	 * Returns null when no dialog has been shown or the latest one has no message; otherwise it
	 * returns the message as a string, for comparison with the expected resource text.
	 */
	static String dialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * A null active network info makes the connectivity manager report that no network is
	 * available, which is the condition the send jobs check.
	 */
	static void noNetwork() {
		shadowOf((ConnectivityManager) AppRunner.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void syncFailsWhenTheBackendHasNoDatabaseAndTodayHasNoJourney() throws Exception {
		// After switching to the unknown user, sync is expected to toast networks_failed, and with
		// no journey stored the today button toasts no_today_journey.
		unknownUser();
		Activity main = JourneysJobsTest.sync();
		assertEquals(main.getString(R.string.networks_failed), ShadowToast.getTextOfLatestToast());
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.today_journeys)).performClick();
		assertEquals(main.getString(R.string.no_today_journey), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anInvalidMailAddressIsRefusedAndARefusedFavouriteIsRolledBack() throws Exception {
		// Text that is not a mail address is put into the group journey's mail dialog, so
		// confirming it yields the invalid address prompt rather than a send.
		TabActivity journey = JourneysJobsTest.openJourney(JourneysJobsTest.sync(), "GroupJourneys");
		journey.findViewById(R.id.tvEmail).performClick();
		((EditText) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.etEmail)).setText("not-an-address");
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(journey.getString(R.string.email_address_invalid_prompt), ShadowToast.getTextOfLatestToast());

		// The favourite click runs for the refused user, so the favourite for journey 2 must end
		// up absent; waitUntil polls until the rollback has happened.
		unknownUser();
		journey.findViewById(R.id.tvFavorite).performClick();
		AppRunner.waitUntil(() -> UserJobsTest.users().getFavoriteOfClassNameAndId(Journey.class.getName(), 2) == null);
		assertNull(UserJobsTest.users().getFavoriteOfClassNameAndId(Journey.class.getName(), 2));
	}

	@Test
	public void withoutANetworkRecommendationsComplaintsAndCommentsAreNotSent() throws Exception {
		Activity main = JourneysJobsTest.sync();
		// The comment form and the complaint screen are opened before the network is cut, so each
		// screen is already live when noNetwork runs.
		TabActivity page = PlacesJobsTest.openPlace(PlacesJobsTest.places(R.string.fun, "locations_sort_by_name"), 1);
		page.findViewById(R.id.tvComments).performClick();
		Activity comments = AppRunner.next(page);
		AppRunner.button(comments.getWindow().getDecorView(), comments.getString(R.string.header_location_comment)).performClick();
		Activity form = AppRunner.next(comments);
		Activity complaint = SearchShopJobsTest.fromMain(main, R.string.look_fore_help);
		noNetwork();

		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.recommend)).performClick();
		assertEquals(main.getString(R.string.networks_not_available), dialogMessage());
		form.findViewById(R.id.complaint_submit).performClick();
		assertEquals(main.getString(R.string.networks_not_available), dialogMessage());
		// The complaint screen keeps its list in a static field; group 5 of its adapter holds the
		// submit button.
		ExpandableListView list = gira.android.activity.BtripComplaintActivity.COMPLAINT_EXB_LISTVIEW;
		list.getExpandableListAdapter().getGroupView(5, false, null, list).findViewById(R.id.complaint_submit).performClick();
		assertEquals(complaint.getString(R.string.networks_not_available), dialogMessage());
	}

	@Test
	public void searchesWithoutHitsListNothing() throws Exception {
		// A product search for a term with no hits still starts the results screen, which the wait
		// detects, and its list then has no rows.
		Activity form = SearchShopJobsTest.fromMain(AppRunner.launch(), R.string.product);
		((EditText) form.findViewById(R.id.etSearchInput)).setText("火星");
		AppRunner.button(form.getWindow().getDecorView(), form.getString(R.string.search)).performClick();
		AppRunner.waitUntil(() -> shadowOf(AppRunner.app()).peekNextStartedActivity() != null);
		Activity results = AppRunner.next(form);
		assertEquals(0, ((ListView) results.findViewById(R.id.lvItems)).getAdapter().getCount());

		final Activity search = SearchShopJobsTest.fromMain(AppRunner.launch(), R.string.search);
		((EditText) search.findViewById(R.id.etSearchInput)).setText("火星");
		AppRunner.button(search.getWindow().getDecorView(), search.getString(R.string.search)).performClick();
		// The progress bar is hidden when the search finishes, so waiting on it makes sure the
		// result list is filled before the remote results layout is clicked.
		AppRunner.waitUntil(() -> search.findViewById(R.id.pbSearching).getVisibility() != View.VISIBLE);
		search.findViewById(R.id.remoteSearchLayout).performClick();
		assertEquals(1, ((ListView) search.findViewById(R.id.lvSearchResults)).getAdapter().getCount());
	}

	@Test
	public void noNewJourneysNoticeWhenNothingIsNew() throws Exception {
		// After a sync, all notifications are cleared and the app is relaunched so its services
		// run again; because nothing new has arrived, no notification is posted.
		JourneysJobsTest.sync();
		NotificationManager notifications = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.cancelAll();
		AppRunner.launch();
		AppRunner.runStartedServices();
		assertEquals(0, shadowOf(notifications).size());
	}
}
