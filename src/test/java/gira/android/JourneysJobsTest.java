package gira.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import gira.android.facade.JourneyFacade;
import gira.domain.Journey;

import giraserv.GiraWebServ;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JourneysJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	static JourneyFacade journeys() {
		return (JourneyFacade) ((GirandroidApplication) AppRunner.app()).getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
	}

	/** The main screen's sync, confirmed: the default user's journeys come down from the backend. */
	static Activity sync() throws Exception {
		Activity main = AppRunner.launch();
		AppRunner.runStartedServices();
		LaunchTest.button(main.getWindow().getDecorView(), main.getString(R.string.synchronize)).performClick();
		AppRunner.answerDialog(DialogInterface.BUTTON_POSITIVE);
		AppRunner.runStartedServices();
		return main;
	}

	@Test
	public void syncBringsTheDefaultUsersJourneys() throws Exception {
		Activity main = sync();
		assertEquals(main.getString(R.string.synchronize_complete), ShadowToast.getTextOfLatestToast());
		Journey own = journeys().getJourneysOfType(3)[0];
		assertEquals("北京三日游", own.getName());
		assertEquals(2, own.getDays().size());
		assertEquals("长城一日团", journeys().getJourneysOfType(2)[0].getName());
	}

	@Test
	public void theJourneysAreBrowsedAndOneIsViewedWithItsDaysAndLocations() throws Exception {
		Activity main = sync();
		LaunchTest.button(main.getWindow().getDecorView(), main.getString(R.string.all_journeys)).performClick();
		TabActivity journeysScreen = (TabActivity) AppRunner.next(main);
		Activity own = AppRunner.tab(journeysScreen, "MyJourneys");
		ListView list = (ListView) ((ViewGroup) own.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("北京三日游", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		TabActivity journey = (TabActivity) AppRunner.next(own);
		assertEquals("北京三日游", ((TextView) journey.findViewById(R.id.tvTitle)).getText().toString());
		ExpandableListView days = (ExpandableListView) AppRunner.tab(journey, "details").findViewById(R.id.detailsList);
		assertEquals(2, days.getExpandableListAdapter().getGroupCount());
		assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
		ListView locations = (ListView) AppRunner.tab(journey, "location").findViewById(R.id.lvLocations);
		assertEquals(2, locations.getAdapter().getCount());
	}
}
