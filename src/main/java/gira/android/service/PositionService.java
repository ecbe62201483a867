/*
 * Runs two repeating jobs on one background handler thread, started and stopped by intent actions.
 * Recording sends the active user's position to the position web service, alone or for a group,
 * and repeats at the recordPositionInterval setting. Stopping it removes the position. Tracking
 * checks every 30 seconds for the nearest location within the guideDistance setting and posts a
 * notification that opens its guide. Each run asks the location client for a fresh fix. The
 * listener stores that fix as the app's position, and the jobs read the app's last known location.
 * The service stops itself once neither job is on.
 */
package gira.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.LocationActivity;
import gira.android.facade.MapFacade;
import gira.android.facade.UserFacade;
import gira.android.webservice.PositionWebService;
import gira.domain.GiraObject;
import gira.domain.Location;
import gira.domain.User;
import gira.domain.pojo.EarthPoint;

import java.io.IOException;
import java.util.ArrayList;

/**
 * POSITION_RECORD_START/STOP: records the active user's position with the backend at the record interval setting,
 * alone or in the group of the extra groupId; stopping removes it. POSITION_TRACK_START/STOP: tells the user when
 * a downloaded location is within the guideDistance setting, and opens its guide.
 */
public class PositionService extends Service {
	private static final String TAG = PositionService.class.getSimpleName();
	private static final int NOTIFICATION_ID = 112361;
	private static final long TRACK_INTERVAL = 30 * 1000L;

	private Handler handler;
	private LocationClient locationClient;
	/**
	 * The group of the current recording, or -1 when there is none. record sends to the group only
	 * when it is above 0.
	 */
	private long groupId = -1;
	private boolean recording;
	private boolean tracking;
	/**
	 * The id of the location last notified, so that standing near the same location does not raise
	 * its notification again at every check.
	 */
	private long lastGuidedLocationId = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		handler = new Handler(thread.getLooper());
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Stopping after each answer makes each request a one-shot fix rather than
				// continuous updates.
				locationClient.stop();
				if (SystemService.isBDLocationValid(location)) {
					GirandroidApplication.storePosition(PositionService.this, location);
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, matches no action and only leads
		// on to the stop check below.
		String action = intent == null ? "" : intent.getAction();
		Object group = intent == null || intent.getExtras() == null ? null : intent.getExtras().get("groupId");
		if ("gira.intent.action.POSITION_RECORD_START".equals(action)) {
			groupId = group instanceof Number ? ((Number) group).longValue() : -1;
			// Removing pending runs before posting keeps a repeated start from running two record
			// loops at once.
			handler.removeCallbacks(record);
			recording = true;
			handler.post(record);
		} else if ("gira.intent.action.POSITION_RECORD_STOP".equals(action)) {
			recording = false;
			// Clearing the flag and the pending run ends the loop. A run already in progress sees
			// recording false and does not post itself again.
			handler.removeCallbacks(record);
			final long stopGroupId = group instanceof Number ? ((Number) group).longValue() : -1;
			// Posted to the same handler, so the removal runs after any record run that is still
			// going and cannot be followed by a last send.
			handler.post(new Runnable() {
				public void run() {
					deletePosition(stopGroupId);
				}
			});
		} else if ("gira.intent.action.POSITION_TRACK_START".equals(action)) {
			handler.removeCallbacks(track);
			tracking = true;
			handler.post(track);
		} else if ("gira.intent.action.POSITION_TRACK_STOP".equals(action)) {
			tracking = false;
			handler.removeCallbacks(track);
		}
		if (!recording && !tracking) {
			// With startId, the service stops only if no later start command has arrived since
			// this one.
			stopSelf(startId);
		}
		// Not sticky: after the process is killed the jobs are not restarted until a new start
		// intent comes.
		return START_NOT_STICKY;
	}

	private GirandroidApplication app() {
		return (GirandroidApplication) getApplication();
	}

	private User activeUser() {
		UserFacade userFacade = (UserFacade) app().getGirandroidFactory(GirandroidApplication.USER_FACTORY).getFacade();
		return userFacade.findActiveUser();
	}

	/** Asks the device for its current fix as SystemService does, stored as the app's position, and gives the app's last known one. */
	private android.location.Location currentFix() {
		locationClient.start();
		locationClient.requestLocation();
		return app().getLastKnownLocation();
	}

	private SharedPreferences settings() {
		return getSharedPreferences("gira_settings", MODE_PRIVATE);
	}

	private final Runnable record = new Runnable() {
		public void run() {
			User user = activeUser();
			android.location.Location fix = currentFix();
			if (user != null && fix != null) {
				EarthPoint point = new EarthPoint();
				point.setLatitude(fix.getLatitude());
				point.setLongitude(fix.getLongitude());
				point.setAltitude(fix.getAltitude());
				PositionWebService positionWebService = (PositionWebService) app().getGirandroidWebService(GirandroidApplication.POSITION_WEBSERVICE);
				try {
					if (groupId > 0) {
						positionWebService.recordPosition(user, groupId, point);
					} else {
						positionWebService.recordPosition(user, point);
					}
				} catch (IOException e) {
					Log.e(TAG, "cannot record the position", e);
				}
			}
			// The setting is in seconds, read on each run, so a change takes effect from the next
			// interval. The default of 300 gives 300000 ms.
			long interval = Long.parseLong(settings().getString("recordPositionInterval", "300")) * 1000L;
			if (recording) {
				handler.postDelayed(this, interval);
			}
		}
	};

	private void deletePosition(long stopGroupId) {
		User user = activeUser();
		if (user == null) {
			return;
		}
		PositionWebService positionWebService = (PositionWebService) app().getGirandroidWebService(GirandroidApplication.POSITION_WEBSERVICE);
		try {
			if (stopGroupId > 0) {
				positionWebService.deletePosition(user, stopGroupId);
			} else {
				positionWebService.deletePosition(user);
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot remove the position", e);
		}
	}

	private final Runnable track = new Runnable() {
		public void run() {
			// A guideDistance of -1, which is also the default, turns the check off, but the loop
			// keeps running while tracking.
			int guideDistance = Integer.parseInt(settings().getString("guideDistance", "-1"));
			android.location.Location fix = currentFix();
			if (guideDistance != -1 && fix != null) {
				MapFacade mapFacade = (MapFacade) app().getGirandroidFactory(GirandroidApplication.MAP_FACTORY).getFacade();
				Location nearest = mapFacade.findNearestLocation(fix.getLatitude(), fix.getLongitude());
				// Only a location with client status 4, not the one guided last, and within
				// guideDistance metres raises a notification. For example, with guideDistance 100
				// a location 80 m away is guided and one 120 m away is not.
				if (nearest != null && nearest.getClientStatus() == 4 && nearest.getId() != lastGuidedLocationId
						&& distance(fix, nearest) <= guideDistance) {
					lastGuidedLocationId = nearest.getId();
					notifyGuide(nearest);
				}
			}
			if (tracking) {
				handler.postDelayed(this, TRACK_INTERVAL);
			}
		}
	};

	private static float distance(android.location.Location fix, Location location) {
		float[] results = new float[1];
		// The location's point is corrected by its place's offsets before measuring, and the
		// distance is in metres.
		android.location.Location.distanceBetween(fix.getLatitude(), fix.getLongitude(),
				location.getPlace().getEarthPoint().getLatitude() - location.getPlace().getOffsetLatitude(),
				location.getPlace().getEarthPoint().getLongitude() - location.getPlace().getOffsetLongitude(), results);
		return results[0];
	}

	private void notifyGuide(Location location) {
		ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
		subjects.add(location);
		// NEW_TASK is needed to start an activity from a service context, which has no task of its
		// own.
		Intent intent = new Intent(this, LocationActivity.class);
		intent.putExtra("subjects", subjects);
		intent.putExtra("currentIndex", 0);
		intent.putExtra("autoGuide", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of the earlier pending
		// intent, so a tap opens the latest location. The fixed NOTIFICATION_ID likewise replaces
		// the earlier notification.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
				.setContentTitle(location.getName()).setContentText(getString(R.string.prompt_jump_to_location))
				.setContentIntent(contentIntent).setAutoCancel(true).getNotification();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onDestroy() {
		// quitSafely lets messages already due finish and drops delayed record and track runs,
		// ending the handler thread.
		handler.getLooper().quitSafely();
		super.onDestroy();
	}
}
