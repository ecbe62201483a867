/*
 * Robolectric tests for the nearby-users screen, run against a backend started once per class.
 * Each test's position comes from a faked last-known GPS fix that position() sets before it runs,
 * and at() lets other test classes set their own fix the same way. users() blocks until the
 * screen's list adapter has rows. The tests go from login through the nearby list, position upload
 * and deletion, to a journey team's member list and the toasts shown without a login or without a
 * fix. They call AppRunner.runStartedServices where queued service work must run, and some check
 * the actions it returns.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;

import gira.android.webservice.PositionWebService;
import gira.domain.User;

import giraserv.GiraWebServ;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

	/**
	 * Starts the shared backend once for the whole class, before any per-test setup runs.
	 */
	@BeforeClass
	public static void backend() throws Exception {
		GiraWebServ.start();
	}

	/** The device is in Beijing. */
	@Before
	public void position() {
		at(39.916, 116.397);
	}

	/** The device's GPS fix. */
	static void at(double latitude, double longitude) {
		// Replaces the last known GPS location on Robolectric's shadow of the app's
		// LocationManager, so the app reads this fix as if it came from the device.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	static ListView users(final Activity screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.user_nearbylist);
		// The list is checked only once it has an adapter with at least one row; a list that stays
		// empty never satisfies this condition.
		AppRunner.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void nearbyUsersAreListedAndThePositionIsRecordedThenRemoved() throws Exception {
		UserJobsTest.logIn("zhang", "123456");
		Activity main = AppRunner.launch();
		AppRunner.runStartedServices();
		Activity nearby = SearchShopJobsTest.fromMain(main, R.string.nearby);
		ListView list = users(nearby);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小李", ((TextView) row.findViewById(R.id.tvUsername)).getText().toString());
		// Opening the nearby screen must have queued exactly one service start, the one that
		// begins position recording, which this call runs and reports by action.
		assertEquals("[gira.intent.action.POSITION_RECORD_START]", AppRunner.runStartedServices().toString());
		// Moves the fix about 0.014 degrees north and east; reopening the screen and running
		// services again sends this new point.
		at(39.930, 116.410);
		SearchShopJobsTest.fromMain(main, R.string.nearby);
		AppRunner.runStartedServices();
		PositionWebService positions = (PositionWebService) ((GirandroidApplication) AppRunner.app()).getGirandroidWebService(GirandroidApplication.POSITION_WEBSERVICE);
		User me = UserJobsTest.users().findActiveUser();
		// The upload finishes in the background, so wait until the longitude passes 116.4, which
		// only the new fix (116.410) does, before checking the latitude.
		AppRunner.waitUntil(() -> positions.getEarthPoint(me).getLongitude() > 116.4);
		assertEquals(39.930, positions.getEarthPoint(me).getLatitude(), 0.0001);
		AppRunner.button(nearby.getWindow().getDecorView(), nearby.getString(R.string.synchronize)).performClick();
		AppRunner.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(2, list.getAdapter().getCount());

		// Clicks the first row; the details screen must show the same name as that row.
		list.performItemClick(row, 0, 0);
		Activity details = AppRunner.next(nearby);
		assertEquals("小李", ((TextView) details.findViewById(R.id.tvUsername)).getText().toString());
		AppRunner.button(nearby.getWindow().getDecorView(), nearby.getString(R.string.nearby_user_menu_map_title)).performClick();
		MapView map = (MapView) AppRunner.next(nearby).findViewById(R.id.mapView);
		// The overlay at index 1 is cast to ItemizedOverlay and must hold 2 items, matching the 2
		// listed users.
		assertEquals(2, ((ItemizedOverlay<?>) map.getOverlays().get(1)).size());

		// Deleting queues a stop of position recording, and after it runs the backend's
		// hasPosition(12) must turn false.
		AppRunner.button(nearby.getWindow().getDecorView(), nearby.getString(R.string.header_delete)).performClick();
		List<String> run = AppRunner.runStartedServices();
		assertEquals("[gira.intent.action.POSITION_RECORD_STOP]", run.toString());
		AppRunner.waitUntil(() -> !GiraWebServ.hasPosition(12));
		assertEquals(false, GiraWebServ.hasPosition(12));
	}

	@Test
	public void aGroupJourneysTeamShowsItsMembersAndAdministrator() throws Exception {
		UserJobsTest.logIn("li", "123456");
		AppRunner.runStartedServices();
		Activity main = AppRunner.launch();
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.all_journeys)).performClick();
		// The journeys tab shows its list as the first child of the content view rather than under
		// an id.
		Activity group = AppRunner.tab((TabActivity) AppRunner.next(main), "GroupJourneys");
		ListView journeys = (ListView) ((android.view.ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0);
		journeys.performItemClick(journeys.getAdapter().getView(0, null, journeys), 0, 0);
		TabActivity journey = (TabActivity) AppRunner.next(group);
		journey.findViewById(R.id.btnTeamMember).performClick();
		Activity team = AppRunner.next(journey);
		ListView members = users(team);
		assertEquals(3, members.getAdapter().getCount());
		// Row 1 of the 3 members is expected to be the administrator, the only row checked for a
		// visible membership label.
		View administrator = members.getAdapter().getView(1, null, members);
		assertEquals(View.VISIBLE, administrator.findViewById(R.id.tvMembership).getVisibility());
	}

	@Test
	public void nearbyAsksForALoginAndForAPosition() throws Exception {
		// Without a logged-in user, the nearby button only toasts a suggestion to log in.
		Activity main = AppRunner.launch();
		AppRunner.button(main.getWindow().getDecorView(), main.getString(R.string.nearby)).performClick();
		assertEquals(main.getString(R.string.no_active_user_suggestion), ShadowToast.getTextOfLatestToast());

		UserJobsTest.logIn("qian", "123456");
		// Clearing the fix that position() set makes the nearby screen toast that no position is
		// known.
		shadowOf((LocationManager) AppRunner.app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		Activity nearby = SearchShopJobsTest.fromMain(AppRunner.launch(), R.string.nearby);
		assertEquals(nearby.getString(R.string.no_position_suggestion), ShadowToast.getTextOfLatestToast());
	}
}
