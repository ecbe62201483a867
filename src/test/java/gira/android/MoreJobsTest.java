/*
 * Robolectric end-to-end tests run against a local backend that is started once per class. The
 * first test files a complaint and finds it in the user center. The second checks that the
 * settings screen starts the tracking and sync services and opens About. The third checks that
 * item reminders are scheduled as alarms and post notifications. Each test drives real screens
 * through AppRunner and through helpers of the other job tests, so it relies on what those helpers
 * set up, such as a synced journey list.
 */
package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gira.android.activity.AboutActivity;
import gira.android.activity.BtripComplaintActivity;
import gira.domain.Day;
import gira.domain.Item;
import gira.domain.Journey;

import giraserv.GiraWebServ;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

	@BeforeClass
	public static void backend() throws Exception {
		// Started before any test so that sync and submit calls have a server to reach.
		GiraWebServ.start();
	}

	@Test
	public void aComplaintIsFiledAndListedAmongMine() throws Exception {
		// Opens the complaint form from the main screen of a freshly synced app. The form's
		// expandable list is read from a static field of the activity.
		Activity form = SearchShopJobsTest.fromMain(JourneysJobsTest.sync(), R.string.look_fore_help);
		ExpandableListView list = BtripComplaintActivity.COMPLAINT_EXB_LISTVIEW;
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		list.performItemClick(adapter.getChildView(0, 0, false, null, list), 1, 0);
		// The adapter is fetched again after clicks, so the group views come from whatever adapter
		// the list holds at that moment.
		adapter = list.getExpandableListAdapter();
		adapter.getGroupView(2, false, null, list).findViewById(R.id.compaint_type_select_layout_2).performClick();
		list.getExpandableListAdapter().getGroupView(3, false, null, list).findViewById(R.id.complaint_image_camera1).performClick();
		AppRunner.pickFromGallery(form);
		adapter = list.getExpandableListAdapter();
		EditText details = (EditText) adapter.getGroupView(4, false, null, list).findViewById(R.id.complaint_edit);
		// Typing text and then clearing it must leave the shared COMPLAINT_CONTENT empty, which
		// checks that the field follows every edit, not only the first.
		details.setText("迟到");
		details.setText("");
		assertEquals("", BtripComplaintActivity.COMPLAINT_CONTENT);
		details.setText("导游迟到");
		// Reset so the wait below sees only the toast from this submit.
		ShadowToast.reset();
		list.getExpandableListAdapter().getGroupView(5, false, null, list).findViewById(R.id.complaint_submit).performClick();
		AppRunner.waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(form.getString(R.string.complaint_progress_message), ShadowToast.getTextOfLatestToast());

		// User center entry 4 is expected to list this user's complaints, and it must hold exactly
		// the one just filed, with its image shown.
		final Activity mine = UserJobsTest.userCenterEntry(4);
		final ListView complaints = (ListView) mine.findViewById(R.id.btrip_complaint_listView);
		AppRunner.waitUntil(() -> complaints.getAdapter() != null);
		assertEquals(1, complaints.getAdapter().getCount());
		View row = complaints.getAdapter().getView(0, null, complaints);
		assertEquals("导游迟到", ((TextView) row.findViewById(R.id.complaint_content)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.complaint_show_image).getVisibility());
		ImageView journeyType = (ImageView) row.findViewById(R.id.complaint_show_journey_type);
		// Sets a drawable, then binds the same row again as a convertView. The adapter must clear
		// the journey-type image, so a recycled row keeps no old icon.
		journeyType.setImageResource(R.drawable.self_journey);
		complaints.getAdapter().getView(0, row, complaints);
		assertNull(journeyType.getDrawable());
	}

	@Test
	public void settingsStartTheAutomaticGuideSyncAndOpenAbout() throws Exception {
		Activity main = AppRunner.launch();
		AppRunner.runStartedServices();
		TabActivity more = (TabActivity) SearchShopJobsTest.fromMain(main, R.string.more);
		PreferenceActivity settings = (PreferenceActivity) AppRunner.tab(more, "settings");
		ListPreference guideDistance = (ListPreference) settings.findPreference("guideDistance");
		// The listener is called directly, as choosing 500 in the list would, and it must start
		// the position-tracking service.
		guideDistance.getOnPreferenceChangeListener().onPreferenceChange(guideDistance, "500");
		assertEquals("gira.intent.action.POSITION_TRACK_START", shadowOf(AppRunner.app()).getNextStartedService().getAction());

		// Preference 5 opens a confirm dialog whose positive answer starts the database sync.
		// Preference 6 opens About.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.getPreferenceScreen().getPreference(5));
		AppRunner.answerDialog(android.content.DialogInterface.BUTTON_POSITIVE);
		assertEquals("gira.intent.action.SYNC_GIRA_DB", shadowOf(AppRunner.app()).getNextStartedService().getAction());

		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.getPreferenceScreen().getPreference(6));
		Activity about = AppRunner.next(settings);
		assertEquals(AboutActivity.class, about.getClass());
		assertEquals("吉拉旅行", ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
	}

	@Test
	public void theNextItemIsRemindedWhenRemindersAreOn() throws Exception {
		// Syncs first so journeys of type 3 exist. The first day of the first such journey
		// receives a new item that starts in one hour and reminds 30 minutes ahead.
		JourneysJobsTest.sync();
		Journey journey = JourneysJobsTest.journeys().getJourneysOfType(3)[0];
		Item item = new Item();
		item.setId(999);
		item.setName("看升旗");
		item.setRemindMinutes(30);
		item.setStartTime(new Date(System.currentTimeMillis() + 3600000L));
		item.setEndTime(new Date(System.currentTimeMillis() + 7200000L));
		item.setDay((Day) journey.getDays().toArray()[0]);
		JourneysJobsTest.journeys().creatItem(item);
		Context app = AppRunner.app();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

		// While the journeyNotification preference is still unset, the reset broadcast must
		// schedule no alarm.
		app.sendBroadcast(new Intent("gira.intent.action.RESET_ITEM_NOTIFICATION"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		app.getSharedPreferences("gira_settings", Context.MODE_PRIVATE).edit().putBoolean("journeyNotification", true).commit();
		app.sendBroadcast(new Intent("gira.intent.action.RESET_ITEM_NOTIFICATION"));
		AppRunner.waitUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		// Example: an item starting at now + 3 600 000 ms with remindMinutes 30 must trigger at
		// its start minus 1 800 000 ms, which is half an hour from now.
		assertEquals(item.getStartTimeMillis() - 30 * 60000L, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());

		// The alarm's PendingIntent is fired by hand. The test waits for more than one
		// notification, and one of them must carry the item's name as its title.
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppRunner.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() > 1);
		List<String> titles = new ArrayList<String>();
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			titles.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		}
		assertTrue(titles.contains("看升旗"));
	}
}
