/*
 * Walks the journey screens under Robolectric against a backend that is started once per class.
 * The tests sync the default user's journeys, browse and open them, view their days and locations,
 * edit, rename and delete items, and share and mail a journey. Static helpers such as sync,
 * journeyList, openJourney, itemOfDay and editForm are reused by the other job tests. Each helper
 * expects the activity it is passed to be the screen that the previous step opened. Assertions
 * read both the screens and the journey facade, whose stored data the edits change.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import gira.android.facade.JourneyFacade;
import gira.domain.Day;
import gira.domain.Item;
import gira.domain.Journey;

import giraserv.GiraWebServ;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JourneysJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	/**
	 * Reads the data that sync has stored, through the facade that the application's journey
	 * factory supplies.
	 */
	static JourneyFacade journeys() {
		return (JourneyFacade) ((GirandroidApplication) AppRunner.app()).getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
	}

	/** The main screen's sync, confirmed: the default user's journeys come down from the backend. */
	static Activity sync() throws Exception {
		// Services run once for what the launch starts, and again after the confirm dialog, so the
		// sync has completed before the main screen is returned.
		Activity main = AppRunner.launch();
		AppRunner.runStartedServices();
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.synchronize)).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.runStartedServices();
		return main;
	}

	@Test
	public void syncBringsTheDefaultUsersJourneys() throws Exception {
		Activity main = sync();
		assertEquals(main.getString(R.string.synchronize_complete), ShadowToast.getTextOfLatestToast());
		// The backend is expected to send one own journey of type 3 with two days and one journey
		// of type 2.
		Journey own = journeys().getJourneysOfType(3)[0];
		assertEquals("北京三日游", own.getName());
		assertEquals(2, own.getDays().size());
		assertEquals("长城一日团", journeys().getJourneysOfType(2)[0].getName());
	}

	@Test
	public void theJourneysAreBrowsedAndOneIsViewedWithItsDaysAndLocations() throws Exception {
		Activity main = sync();
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.all_journeys)).performClick();
		TabActivity journeysScreen = (TabActivity) AppRunner.next(main);
		Activity own = AppRunner.tab(journeysScreen, "MyJourneys");
		// The tab's journey list is the first child of the activity's content view.
		ListView list = (ListView) ((ViewGroup) own.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北京三日游", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

		// Clicking the row starts the journey screen, which AppRunner.next picks up as the next
		// started activity.
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		TabActivity journey = (TabActivity) AppRunner.next(own);
		assertEquals("北京三日游", ((TextView) journey.findViewById(R.id.tvTitle)).getText().toString());
		ExpandableListView days = (ExpandableListView) AppRunner.tab(journey, "details").findViewById(R.id.detailsList);
		assertEquals(2, days.getExpandableListAdapter().getGroupCount());
		// Day 0 of 北京三日游 is expected to hold two items.
		assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
		ListView locations = (ListView) AppRunner.tab(journey, "location").findViewById(R.id.lvLocations);
		assertEquals(2, locations.getAdapter().getCount());
	}

	static TabActivity openOwnJourney(Activity main) throws Exception {
		return openJourney(main, "MyJourneys");
	}

	/** The journey list of the tab of the journeys screen. */
	static ListView journeyList(Activity main, String tab) throws Exception {
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.all_journeys)).performClick();
		Activity own = AppRunner.tab((TabActivity) AppRunner.next(main), tab);
		// Uses the same content-child lookup as the browse test, so it expects the list to be the
		// tab's only top-level view.
		return (ListView) ((ViewGroup) own.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The first journey of the tab of the journeys screen. */
	static TabActivity openJourney(Activity main, String tab) throws Exception {
		ListView list = journeyList(main, tab);
		// The first row is clicked with item id 0, and the journey screen is looked up as started
		// from the list's own activity, not from the main screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return (TabActivity) AppRunner.next((Activity) list.getContext());
	}

	@Test
	public void todaysDayOpensAndItsItemIsEdited() throws Exception {
		Activity main = sync();
		// The today button is expected to open the day screen for the first day, titled 第1天, with
		// two items.
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.today_journeys)).performClick();
		TabActivity today = (TabActivity) AppRunner.next(main);
		assertEquals("第1天", ((TextView) today.findViewById(R.id.tvTitle)).getText().toString());
		ExpandableListView items = (ExpandableListView) AppRunner.tab(today, "details").findViewById(R.id.detailsList);
		assertEquals(2, items.getExpandableListAdapter().getGroupCount());

		// Clicking group 0 opens the item screen; row 6 of that screen's summary list holds the
		// description that is checked before editing.
		items.performItemClick(items.getExpandableListAdapter().getGroupView(0, false, null, items), 0, 0);
		Activity item = AppRunner.next(AppRunner.tab(today, "details"));
		ExpandableListView details = (ExpandableListView) AppRunner.tab((TabActivity) item, "summary").findViewById(R.id.detailsList);
		View description = details.getExpandableListAdapter().getGroupView(6, false, null, details);
		assertEquals("参观故宫", ((TextView) description.findViewById(R.id.tvMiddle)).getText().toString());
		final Activity edit = editForm(item);
		((EditText) edit.findViewById(R.id.jou_text)).setText("参观故宫博物院");
		AppRunner.button(edit.getWindow().getDecorView(), edit.getString(R.string.submit)).performClick();
		// Submitting finishes the form once the item is saved, and after that the facade returns
		// the new name for day 0's first item.
		AppRunner.waitUntil(() -> edit.isFinishing());
		Day day = (Day) journeys().getJourneysOfType(3)[0].getDays().toArray()[0];
		assertEquals("参观故宫博物院", day.getItems().iterator().next().getName());

		// A relaunched app gives a fresh details tab, and the rename goes through day 1's first
		// item.
		Activity detailsTab = AppRunner.tab(openOwnJourney(AppRunner.launch()), "details");
		ExpandableListView days = (ExpandableListView) detailsTab.findViewById(R.id.detailsList);
		final Activity rename = editForm(itemOfDay(detailsTab, days, 1));
		((EditText) rename.findViewById(R.id.jou_text)).setText("胡同和后海");
		AppRunner.button(rename.getWindow().getDecorView(), rename.getString(R.string.submit)).performClick();
		AppRunner.waitUntil(() -> rename.isFinishing());
		((Instrumentation) ReflectionHelpers.getField(detailsTab, "mInstrumentation")).callActivityOnResume(detailsTab);
		assertEquals("胡同和后海", ((Item) days.getExpandableListAdapter().getChild(1, 0)).getName());

		// Deleting finishes the form and reopens the journey on its details tab, where day 1 then
		// has no items.
		final Activity delete = editForm(itemOfDay(detailsTab, days, 1));
		delete.findViewById(R.id.btnDelete).performClick();
		AppRunner.waitUntil(() -> delete.isFinishing());
		TabActivity reopened = (TabActivity) AppRunner.next(delete);
		assertEquals("details", reopened.getTabHost().getCurrentTabTag());
		days = (ExpandableListView) AppRunner.tab(reopened, "details").findViewById(R.id.detailsList);
		assertEquals(0, days.getExpandableListAdapter().getChildrenCount(1));
	}

	/** The item screen of the first item of the day of the details tab, the only day expanded. */
	static Activity itemOfDay(Activity detailsTab, ExpandableListView days, int day) throws Exception {
		// Expanding only the given day puts its first item at flat position day + 1; for day 1 the
		// positions are group 0 at 0, group 1 at 1 and the first child at 2.
		days.expandGroup(day);
		days.performItemClick(null, day + 1, 0);
		return AppRunner.next(detailsTab);
	}

	/** The item screen's edit form. */
	static Activity editForm(Activity item) throws Exception {
		// The edit button starts the form as the next activity after the item screen.
		item.findViewById(R.id.btnEdit).performClick();
		return AppRunner.next(item);
	}

	@Test
	public void aJourneyIsSharedAndMailed() throws Exception {
		TabActivity journey = openOwnJourney(sync());
		journey.findViewById(R.id.tvShare).performClick();
		// The share button starts a chooser, and the intent it wraps carries text that includes
		// the journey name.
		Intent chooser = shadowOf(journey).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("北京三日游"));

		TabActivity groupJourney = openJourney(AppRunner.launch(), "GroupJourneys");
		ListView summary = (ListView) AppRunner.tab(groupJourney, "summary").findViewById(R.id.summary_journey_listview);
		// Summary row 6 of the group journey is expected to show the agency text.
		assertEquals("北京青年旅行社 长城团", ((TextView) summary.getAdapter().getView(6, null, summary).findViewById(R.id.tvMiddle)).getText().toString());
		groupJourney.findViewById(R.id.tvEmail).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etEmail)).setText("friend@gira.example");
		// Clearing toasts first means the wait below can end only on the toast that this send
		// raises.
		ShadowToast.reset();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(groupJourney.getString(R.string.email_send_success), ShadowToast.getTextOfLatestToast());
		// The backend keeps each mail it receives; the first mail is expected with 3001 as its
		// first field and the entered address as its second.
		assertEquals("3001", GiraWebServ.mails().get(0)[0]);
		assertEquals("friend@gira.example", GiraWebServ.mails().get(0)[1]);
	}
}
