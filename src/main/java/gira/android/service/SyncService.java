/*
 * Runs one sync job per intent on the IntentService worker thread: the track action uploads
 * tracks, segments and points not yet synced, and the database action replaces the local gira.db,
 * and in some cases favorite.db, with files downloaded from URLs that the web services return.
 * Both jobs catch every exception, report an IOException as a network failure and anything else as
 * a sync failure, and then broadcast their completion action from a finally block. The "error"
 * extra is added only on failure, so listeners read its absence as success.
 */
package gira.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.facade.TrackFacade;
import gira.android.facade.UserFacade;
import gira.android.factory.TrackFactory;
import gira.android.factory.UserFactory;
import gira.android.util.FileUtils;
import gira.android.webservice.JourneyWebService;
import gira.android.webservice.TrackWebService;
import gira.android.webservice.UserWebService;
import gira.domain.Track;
import gira.domain.TrackPoint;
import gira.domain.TrackSegment;
import gira.domain.User;

import java.io.File;
import java.io.IOException;

/**
 * service used to synchronize user data to web server
 *
 */
public class SyncService extends IntentService {
	private static final String TAG = SyncService.class.getSimpleName();
	
	/** intent action used to request sync. all tracks and track points */
	public final static String ACTION_SYNC_TRACK = "gira.intent.action.SYNC_TRACK";
	/** intent action used to request sync. gira db */
	public final static String ACTION_SYNC_GIRA_DB = "gira.intent.action.SYNC_GIRA_DB";
	/** intent action sent out when a sync. task is completed */
	public final static String ACTION_SYNC_TRACK_COMPLETED = "gira.intent.action.SYNC_TRACK_COMPLETED";
	/** intent action sent out when a sync. task is completed */
	public final static String ACTION_SYNC_GIRA_DB_COMPLETED = "gira.intent.action.SYNC_GIRA_DB_COMPLETED";
	
	/**
	 * constructor with name
	 */
	public SyncService() {
		super(TAG);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started with intents, never bound.
		return null;
	}

	/**
	 * Order matters here: gira.db is overwritten on disk first, the application's open handle is
	 * closed next, and only then do the map and journey facades update location and journey status
	 * from the new data.
	 */
	private void syncDatabase() {
		String error = null;
		try {
			Log.d(TAG, "syncDatabase begin.");
			GirandroidApplication app = (GirandroidApplication)getApplication();
			JourneyWebService journeyWebService = (JourneyWebService) app.getGirandroidWebService("JOURNEY_WEBSERVICE");
			// get active user's ID
			UserFactory userFactory = ((UserFactory)(((GirandroidApplication)getApplication()).getGirandroidFactory("USER_FACTORY")));
			UserFacade userFacade = (UserFacade)userFactory.getFacade();
			User activeUser = userFacade.findActiveUser();

			// on android, only sync db
			// user is not logged in: use the default user's data
			String dbUrl = null;
			if (activeUser == null) {
				// With no logged-in user, the user id from the customization integer resource is
				// used to pick which database to fetch.
				dbUrl = journeyWebService.getDatabaseOfUser(getResources().getInteger(R.integer.customization_user_id));
			} else {
				dbUrl = journeyWebService.getDatabaseOfUser(activeUser.getId());
			}
			Log.d(TAG,"retrieve db url "+dbUrl);
			// A null or empty URL is raised as an IOException, so it is reported with the
			// network-failure message rather than the generic one.
			if (TextUtils.isEmpty(dbUrl)) {
				throw new IOException();
			}
			// download db
			FileUtils fileUtils = new FileUtils(this);
			// A false return from the download is also turned into an IOException and skips every
			// later step, including the close of the open database.
			if(!fileUtils.download(getDatabasePath("gira.db").getPath(),dbUrl,null)){
				throw new IOException();
			}
			// refresh database
			((GirandroidApplication)this.getApplication()).getDatabase().close();
			// sync the client status of the locations
			MapFacade mapFacade = (MapFacade) app.getGirandroidFactory(" MAP_FACTORY").getFacade();
			mapFacade.syncLocationsClientStatus();
			
			//refresh journeyfacade database status
			JourneyFacade journeyFacade = (JourneyFacade) app.getGirandroidFactory("JOURNEY_FACTORY").getFacade();
			journeyFacade.updateJourneysDownloadStatus();
			
			//judge whether need to sync favorite db
			File favoriteFile = new File(getDatabasePath("favorite.db").getPath());
			// favorite.db is fetched when it is missing, or on every sync when the
			// customization_favorite_sync flag is true. An empty URL or a failed download in this
			// block throws nothing, so the sync still reports success.
			if(!favoriteFile.exists() || getResources().getBoolean(R.bool.customization_favorite_sync)){
				UserWebService userWebService = (UserWebService) app
						.getGirandroidWebService("USER_WEBSERVICE");
				String favoriteDbUrl = null;
				if (activeUser == null) {
					favoriteDbUrl = userWebService.getFavoriteDbOfUserId(getResources().getInteger(R.integer.customization_user_id));
				} else {
					favoriteDbUrl = userWebService.getFavoriteDbOfUserId(activeUser.getId());
				}
				Log.d(TAG, "retrieve favorite db url " + favoriteDbUrl);
				if(!TextUtils.isEmpty(favoriteDbUrl)){
					FileUtils favoriteFileUtils = new FileUtils(this);
					// The favorite database handle is closed only after a successful download.
					if(favoriteFileUtils.download(getDatabasePath("favorite.db").getPath(), favoriteDbUrl, null)){
						((GirandroidApplication)this.getApplication()).getFavoriteDatabase().close();
					}
				}
				
			}
			//clear all the update item in notification
			SharedPreferences settings = this.getSharedPreferences("gira_settings", MODE_PRIVATE);
			boolean scheduleSwitch = settings.getBoolean("journeyNotification",false);
			// The reset broadcast is sent only when the "journeyNotification" preference is on. It
			// defaults to false.
			if(scheduleSwitch){
				Intent intent = new Intent("gira.intent.action.RESET_ITEM_NOTIFICATION");
				sendBroadcast(intent);
			}
		}catch(Exception e) {
			e.printStackTrace();

			if (e instanceof IOException) {
				error = getString(R.string.networks_failed);
			} else {
				error = getString(R.string.synchronize_failed);
			}
		}finally{
			// send out complete intent
			Intent completeIntent = new Intent(ACTION_SYNC_GIRA_DB_COMPLETED);
			// Completion is broadcast even on failure, and callers tell the two cases apart by
			// this extra.
			if (error != null) {
				completeIntent.putExtra("error", error);
			}
			sendBroadcast(completeIntent);
			Log.d(TAG, "syncDatabase end.");
		}
	}
	
	/**
	 * sync tracks which are not synced
	 */
	private void syncTracks(){
		String error = null;
		try{
			Log.d(TAG, "syncTracks begin.");
			//find unsync information
			TrackWebService trackWebService = (TrackWebService) ((GirandroidApplication)this.getApplication()).getGirandroidWebService("TRACK_WEBSERVICE");
			TrackFactory trackFactory = ((TrackFactory)(((GirandroidApplication)getApplication()).getGirandroidFactory("TRACK_FACTORY")));
			TrackFacade trackFacade = (TrackFacade)trackFactory.getFacade();
			// Tracks go first, then segments, then points. A null array skips that group. Any
			// exception thrown by one upload leaves the loop at once, skips the remaining items
			// and groups, and ends up as the error extra.
			Track[] unSyncTrack = trackFacade.getUnSyncTracks();
			if(unSyncTrack!=null){
				for(Track track:unSyncTrack){
					//sync
					trackWebService.syncTrack(track);
				}
			}
			
			TrackSegment[] unSyncTrackSegment = trackFacade.getUnSyncTrackSegments();
			if(unSyncTrackSegment!=null){
				for(TrackSegment seg:unSyncTrackSegment){
					//sync
					trackWebService.syncTrackSegment(seg);
				}
			}
			
			TrackPoint[] trackPoints = trackFacade.getUnSyncTrackPoints();
			if(trackPoints!=null){
				for(TrackPoint point:trackPoints){
					//sync
					trackWebService.syncTrackPoint(point);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			if (e instanceof IOException) {
				error = getString(R.string.networks_failed);
			} else {
				error = getString(R.string.synchronize_failed);
			}
		}finally{
			// send out complete intent
			Intent completeIntent = new Intent(ACTION_SYNC_TRACK_COMPLETED);
			if (error != null) {
				completeIntent.putExtra("error", error);
			}
			sendBroadcast(completeIntent);
			Log.d(TAG, "syncTracks end.");
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Any action other than these two is ignored.
		if (intent.getAction().equals(ACTION_SYNC_TRACK)) {
			syncTracks();
		} else if (intent.getAction().equals(ACTION_SYNC_GIRA_DB)) {
			syncDatabase();
		}
	}

}
