/*
 * Checks a server for a newer build of this app, downloads its package file and opens it for
 * installation, and separately reports how many new journeys the server has. Each step runs as an
 * intent action on the service's single worker thread: a check posts a notification whose tap
 * sends the download action, and the download notification's tap sends the install action. The
 * upgrade found by the check is kept in a static field, so the three actions must run in that
 * order within one process. The journey check stands apart and shares no state with the upgrade
 * steps.
 */
package gira.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.webservice.JourneyWebService;
import gira.android.webservice.UserWebService;
import gira.domain.UpgradeInfo;
import gira.domain.misc.IdTimeStamps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class UpgradeService extends IntentService {
	
	private static final String TAG = UpgradeService.class.getSimpleName();
	
	public static final String ACTION_CHECK_UPGRADE = "gira.intent.action.CHECK_UPGRADE";
	public static final String ACTION_DOWNLOAD_UPGRADE = "gira.intent.action.DOWNLOAD_UPGRADE";
	public static final String ACTION_EXEC_UPGRADE = "gira.intent.action.EXEC_UPGRADE";
	public static final String ACTION_CHECK_DATA = "gira.intent.action.CHECK_DATA";
	
	/**
	 * Read buffer size in bytes; it is also the unit for the progress bar, so a 1,048,576-byte
	 * package shows as a bar of 256 steps.
	 */
	public static final int DOWNLOAD_BLOCK_SIZE = 1024 * 4;
	
	public static final int CHECK_UPGRADE_NOTIFICATION_ID = 112358;
	public static final int DOWNLOAD_UPGRADE_NOTIFICATION_ID = 112359;
	public static final int CHECK_DATA_NOTIFICATION_ID = 112360;
	
	/**
	 * Upgrade found by the last successful check, or null. The download step reads it and marks
	 * its client status, and the install step reads it and clears it.
	 */
	private static UpgradeInfo NEW_UPGRADEINFO = null;
	
	public UpgradeService() {
		super(TAG);
	}
	
	/**
	 * Asks the user web service for an upgrade newer than the installed version code. Any failure,
	 * including the lookup of this package's info, is only printed, and then no notification is
	 * posted and the stored upgrade stays as it was.
	 */
	private void checkUpgrade() {
		Log.d(TAG, "checkUpgrade");
		GirandroidApplication application = ((GirandroidApplication)getApplication());
		UserWebService userWs = (UserWebService) application.getGirandroidWebService("USER_WEBSERVICE");
		UpgradeInfo upgradeInfo = null;
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			upgradeInfo = userWs.getNewUpgradeInfo(this.getPackageName(), pi.versionCode);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		if(upgradeInfo != null) {
			int icon = R.drawable.icon;        // icon from resources
		    CharSequence tickerText = getText(R.string.app_name);              // ticker-text
		    long when = System.currentTimeMillis();         // notification time
		    
		    Notification notification = new Notification(icon, tickerText, when);
		    
		    CharSequence contentTitle = getText(R.string.update_notification_title);       // message title
		    String contentTextFmt = (String) getText(R.string.update_notification_text);         // message text
		    // The version name fills the format placeholder in the localized notification text.
		    String contentText = String.format(contentTextFmt, upgradeInfo.getVersionName());
		    
		    Intent notificationIntent = new Intent(ACTION_DOWNLOAD_UPGRADE);
		    notificationIntent.setPackage(getPackageName());
		    // Restricting the intent to this package makes the notification tap reach this
		    // service's download action.
		    PendingIntent contentIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
		    
		    notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
		    NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		   
		    mgr.notify(CHECK_UPGRADE_NOTIFICATION_ID, notification);
		    
		    // Stored only after the notification is posted, so a later download can find what was
		    // offered.
		    NEW_UPGRADEINFO = upgradeInfo;
		}
	}
	
	/**
	 * Does nothing unless a check has stored an upgrade. The package goes under the download root
	 * with the name the server gave it, and any old copy is deleted first. A status other than 200
	 * is turned into an IOException, so it takes the same failure path as a network error.
	 */
	private void downloadUpgrade() {
		Log.d(TAG, "downloadUpgrade");
		if(NEW_UPGRADEINFO != null) {
			AndroidHttpClient client = null;
			
			try {
				
				File file = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, NEW_UPGRADEINFO.getInstallFile());
				client = AndroidHttpClient.newInstance("GiraDownloadService", this);
				HttpGet request = new HttpGet(NEW_UPGRADEINFO.getDownloadUrl());
				if(file.exists()) {
					file.delete();
				}
				
				Log.d(TAG, "upgrade Url = "+ NEW_UPGRADEINFO.getDownloadUrl());
				HttpResponse response = client.execute(request);
				Log.d(TAG, "response status code = "+ response.getStatusLine().getStatusCode());
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("Unexpected status code " + response.getStatusLine().getStatusCode());
				}
				
				// Content length in 4096-byte units, truncated; an unknown length (negative) gives
				// 0. For example 10,000 bytes gives 2.
				int fileSize = (int)(response.getEntity().getContentLength() / DOWNLOAD_BLOCK_SIZE);
				notifyDownloadStatus(fileSize, 0, null);
				InputStream inStr = response.getEntity().getContent();
				int i = 0;
				byte[] buf = new byte[DOWNLOAD_BLOCK_SIZE];
				int offset;
				FileOutputStream fs = new FileOutputStream(file, false);
				// i counts read calls, each returning up to 4096 bytes, and the notification is
				// refreshed only every tenth read to limit notification updates.
				while ((offset = inStr.read(buf)) != -1){       
					fs.write(buf, 0, offset);
					i++;
					
					if(i % 10 == 0) {
						notifyDownloadStatus(fileSize, i, null);
					}
				}
				fs.close();
				
				// The install step acts only on this client status, so it is set only after the
				// whole file has been written.
				NEW_UPGRADEINFO.setClientStatus(4);
				
				notifyDownloadStatus(fileSize, fileSize, this.getString(R.string.update_notification_downloded));
				
			} catch(Exception ex) {
				ex.printStackTrace();
				// A zero maximum and a message make the notification show the failure text in
				// place of the progress bar.
				notifyDownloadStatus(0, 0, this.getString(R.string.update_notification_downlod_failed));
			} finally {
				if(client != null) {
	            	client.close();
	            }
			}
		}
	}
	
	/**
	 * Replaces the upgrade-offer notification with an ongoing one in a custom layout. An empty
	 * message shows a progress bar of downloaded out of fileSize; a non-empty message hides the
	 * bar and shows the text. Tapping it always sends the install action, which does nothing until
	 * the download has finished.
	 */
	private void notifyDownloadStatus(int fileSize, int downloaded, String bakInfo) {
		NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    mgr.cancel(CHECK_UPGRADE_NOTIFICATION_ID);
	    
	    Notification notification = new Notification();
	    
	    notification.icon = R.drawable.icon;
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    
	    RemoteViews mRemoteViews = new RemoteViews(this.getPackageName(), R.layout.status_bar_upgrade);
	    mRemoteViews.setTextViewText(R.id.tvTitle, this.getText(R.string.app_name));
	    mRemoteViews.setTextViewText(R.id.tvDescription, this.getText(R.string.update_notification_downloding));
	    
	    if(TextUtils.isEmpty(bakInfo)) {
	    	mRemoteViews.setViewVisibility(R.id.tvPaused, View.GONE);
	    	mRemoteViews.setProgressBar(R.id.pbDownloaded, fileSize, downloaded, false);
	    } else {
	    	mRemoteViews.setViewVisibility(R.id.layoutPbDownloaded, View.GONE);
	    	mRemoteViews.setTextViewText(R.id.tvPaused, bakInfo);
	    }
	    
	    notification.contentView = mRemoteViews;
	    
	    Intent notificationIntent = new Intent(ACTION_EXEC_UPGRADE);
	    notificationIntent.setPackage(getPackageName());
	    PendingIntent contentIntent = PendingIntent.getService(this, 0, notificationIntent, 0);
	    notification.contentIntent = contentIntent;
	    
	    mgr.notify(DOWNLOAD_UPGRADE_NOTIFICATION_ID, notification);
	}
	
	/**
	 * Opens the downloaded file with the system package-archive viewer only when the download step
	 * has marked it complete. The new-task flag is needed because a service has no task of its
	 * own. Clearing the field afterwards means a second tap does nothing.
	 */
	private void execUpgrade() {
		Log.d(TAG, "execUpgrade");
		if(NEW_UPGRADEINFO != null && NEW_UPGRADEINFO.getClientStatus() == 4) {
			NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		    mgr.cancel(DOWNLOAD_UPGRADE_NOTIFICATION_ID);
		    
		    Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setDataAndType(Uri.fromFile(new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, NEW_UPGRADEINFO.getInstallFile())), "application/vnd.android.package-archive");
			this.startActivity(intent);
			NEW_UPGRADEINFO = null;
		}
	}
	
	private void checkData() {
		// compare user's datatimestamp and server's datatimestamp
		GirandroidApplication application = ((GirandroidApplication)getApplication());		
		JourneyWebService journeyWs = (JourneyWebService) application.getGirandroidWebService("JOURNEY_WEBSERVICE");
		JourneyFacade journeyFacade = (JourneyFacade) application.getGirandroidFactory("JOURNEY_FACTORY").getFacade();
		IdTimeStamps journeyIdTimestamps = journeyFacade.getJourneyIdTimestamps();
		// The server compares the local journey ids and timestamps for the current user and
		// returns how many journeys are new.
		int numberOfNewJourneys = journeyWs.getLatestJourneysCount(application.getUser_2().getId(), journeyIdTimestamps);
		
		if(numberOfNewJourneys != 0) {
			int icon = R.drawable.icon;        // icon from resources
		    CharSequence tickerText = getText(R.string.app_name);              // ticker-text
		    long when = System.currentTimeMillis();         // notification time
		    
		    Notification notification = new Notification(icon, tickerText, when);
		    // Auto-cancel removes the notification once it is tapped.
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    
		    CharSequence contentTitle = getText(R.string.update_data_notification_title);       // message title
		    String contentTextFmt = (String) getText(R.string.update_journey_notification_text);         // message text
		    String contentText = String.format(contentTextFmt, String.valueOf(numberOfNewJourneys));
		    
		    Intent notificationIntent = new Intent();
		    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		    
		    notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentIntent);
		    NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		   
		    mgr.notify(CHECK_DATA_NOTIFICATION_ID, notification);		    
		}
	}
	
	/**
	 * Runs one requested action per intent; any other action is ignored.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {		
		if(intent.getAction().equals(ACTION_CHECK_UPGRADE)) {
			this.checkUpgrade();
		} else if(intent.getAction().equals(ACTION_DOWNLOAD_UPGRADE)) {
			this.downloadUpgrade();
		} else if(intent.getAction().equals(ACTION_EXEC_UPGRADE)) {
			this.execUpgrade();
		} else if(intent.getAction().equals(ACTION_CHECK_DATA)) {
			this.checkData();
		}
	}


}
