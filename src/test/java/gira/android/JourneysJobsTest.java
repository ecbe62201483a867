package gira.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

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
}
