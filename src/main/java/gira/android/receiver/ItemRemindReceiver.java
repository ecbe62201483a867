/*
 * Posts the reminder of a journey item and keeps one alarm pointed at the next one. Every
 * broadcast, whatever its action, rebuilds the same PendingIntent and then either cancels it or
 * reschedules it, so each reminder chains to the next.
 */
package gira.android.receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.domain.Item;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The reminders of the journey items: RESET_ITEM_NOTIFICATION sets the alarm of the next item to remind when the
 * journeyNotification setting is on, and clears it when off; the alarm posts the item's reminder and sets the next.
 */
public class ItemRemindReceiver extends BroadcastReceiver {
	public static final String ACTION_RESET_ITEM_NOTIFICATION = "gira.intent.action.RESET_ITEM_NOTIFICATION";
	public static final String ACTION_ITEM_REMIND = "gira.intent.action.ITEM_REMIND";
	private static final int NOTIFICATION_ID = 112362;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_ITEM_REMIND.equals(intent.getAction())) {
			// startTime defaults to 0 when it is missing, and the time is formatted in the
			// device's default time zone.
			String time = new SimpleDateFormat("HH:mm").format(new Date(intent.getLongExtra("startTime", 0)));
			// Every reminder uses NOTIFICATION_ID, so a new one replaces the last one still
			// showing.
			Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon)
					.setContentTitle(intent.getStringExtra("name"))
					.setContentText(context.getString(R.string.item_alert_time_prefix) + time
							+ context.getString(R.string.item_alert_time_suffix))
					.setAutoCancel(true).getNotification();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent remind = new Intent(context, ItemRemindReceiver.class);
		remind.setAction(ACTION_ITEM_REMIND);
		boolean on = context.getSharedPreferences("gira_settings", Context.MODE_PRIVATE).getBoolean("journeyNotification", false);
		JourneyFacade journeyFacade = (JourneyFacade) ((GirandroidApplication) context.getApplicationContext())
				.getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
		// With the setting off, no item is looked up, and that leads to the cancel below.
		Item item = on ? journeyFacade.getNextRemindItemLaterThanDate(new Date()) : null;
		if (item != null) {
			remind.putExtra("name", item.getName());
			remind.putExtra("startTime", item.getStartTimeMillis());
		}
		// Request code 0 with the same action and class gives the same PendingIntent each time,
		// and FLAG_UPDATE_CURRENT swaps in the new extras; cancel finds it without regard to
		// extras.
		PendingIntent alarm = PendingIntent.getBroadcast(context, 0, remind,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (item == null) {
			alarmManager.cancel(alarm);
		} else {
			// The alarm fires remindMinutes before the start: an item at 10:00 with 15 minutes
			// rings 15 × 60000 = 900000 ms earlier, at 9:45. The long literal keeps the product
			// from overflowing int.
			alarmManager.set(AlarmManager.RTC_WAKEUP, item.getStartTimeMillis() - item.getRemindMinutes() * 60000L, alarm);
		}
	}
}
