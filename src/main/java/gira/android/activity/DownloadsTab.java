/*
 * Lists downloaded locations through a DownloadsListAdapter and exposes two public actions on a
 * location: starting a background download/sync, and deleting its downloaded files. The
 * "clientStatus" intent extra sets the mode: non-zero builds the list, and 3 also listens for
 * progress broadcasts. triggerLocationSync shows a spinner, records the location id in
 * wipLocationId and starts the download service. The inner receiver, registered only between
 * onResume and onPause, closes the spinner when a "done" broadcast carries that id, rebuilds the
 * list and toasts the result. triggerLocationDel deletes files synchronously and marks the
 * location, its journeys and its download map with client status 1.
 */
package gira.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.facade.MediaFacade;
import gira.android.util.FileUtils;
import gira.android.view.DownloadsListAdapter;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.Map;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public class DownloadsTab extends TrackedActivity {
	private static final String TAG = DownloadsTab.class.getSimpleName();
	
	private ListView lvDownloads;
	private DownloadBroadcastReceiver downloadBroadcastReceiver;
	/**
	 * Mode read from the launching intent, default 0: 0 leaves lvDownloads unset, 3 adds progress
	 * updates and the "download completed" toast, 4 gives the "sync completed" toast.
	 */
	private int clientStatus = 0;
	/**
	 * Id of the location whose sync spinner is showing, or -1 when none; compared with the "id"
	 * extra of each done broadcast.
	 */
	private long wipLocationId = -1;
    /**
     * Shared by both trigger methods and the receiver; set to null after dismissal so later checks
     * skip it.
     */
    private ProgressDialog progressDialog;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads_list);
		//read the status of the download list
		clientStatus = getIntent().getIntExtra("clientStatus", 0);
		// One receiver instance is created here and reused for every resume/pause registration
		// cycle.
		downloadBroadcastReceiver = new DownloadBroadcastReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// lvDownloads is looked up and filled only in this branch, so code that reads it relies on
		// clientStatus being non-zero.
		if (clientStatus != 0) {
			lvDownloads = (ListView) findViewById(R.id.lvDownloads);
			resetDownloadListView();
			lvDownloads.setDivider(getResources().getDrawable(R.drawable.dashedline));
			lvDownloads.setPadding(10, 0, 10, 0);
		}
		
		//register a receiver for the download service's broadcasts
		IntentFilter intentFilter = new IntentFilter("gira.intent.action.DOWNLOAD_LOCATION_DONE");
		// With status 3 the same receiver is registered a second time for progress broadcasts; the
		// single unregisterReceiver in onPause removes both registrations.
		registerReceiver(downloadBroadcastReceiver, intentFilter);
		if (clientStatus == 3) {
			intentFilter = new IntentFilter("gira.intent.action.DOWNLOAD_LOCATION_PROGRESS_UPDATED");
			registerReceiver(downloadBroadcastReceiver, intentFilter);
		}
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with onResume, so broadcasts arriving while the tab is paused
		// are not handled.
		unregisterReceiver(downloadBroadcastReceiver);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * reset the view
	 */
	private void resetDownloadListView() {
		// A fresh adapter is built on every reset, so rows are rebuilt from current data rather
		// than refreshed in place.
		DownloadsListAdapter adpater = new DownloadsListAdapter(this);
		lvDownloads.setAdapter(adpater);
	}
	
	public int getClientStatus() {
		return clientStatus;
	}

	/**
	 * start the bg service
	 * @param location
	 */
	public void triggerLocationSync(Location location) {
		// This spinner stays up until the receiver gets a done broadcast whose id matches
		// wipLocationId, or until the user cancels it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.please_wait));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
		
		// Example: syncing location 7 sets wipLocationId to 7; a done broadcast with id 7
		// dismisses the spinner, while one with id 8 leaves it showing.
		wipLocationId = location.getId();
		//start the bg service of download locations
		Intent intent = new Intent("gira.intent.action.DOWNLOAD_LOCATIONS");
		System.out.println("great"+location.getName());
		// The service reads an "ids" list of Integer; only this one location is sent.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add((int) location.getId());
		intent.putExtra("ids", ids);
		// Setting the package makes the action resolve only to a service inside this app.
		intent.setPackage(getPackageName());
		startService(intent);
	}
	
	/**
	 * delete files on sdcard
	 * @param location  
	 */
	public void triggerLocationDel(Location location) {
		// not use the downloadservice! just need to set the status
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.please_wait));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
		
		// Files and the location's own status are handled first; its journeys are then marked one
		// by one and each is saved through the facade.
		deleteFilesOfLocationOnSDCard(location.getId());
		// mark all journeys of the location in the database as deleted
        JourneyFacade journeyFacade = (JourneyFacade)
        ((GirandroidApplication)getApplication()).getGirandroidFactory("JOURNEY_FACTORY").getFacade();
        ArrayList<Journey> journeys = journeyFacade.getJourneysOfLocation(location);
        if (journeys != null) {
        	for (Journey journey : journeys) {
				journey.setClientStatus(1);
				journeyFacade.updateJourney(journey);
			}
        }
        
		// All deletion work above runs on the calling thread, so the spinner is dismissed in the
		// same call that showed it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (clientStatus != 0) {
			
			resetDownloadListView();
		}
		String locationName = "";
		if (location != null) {
			locationName = getString(R.string.location) + "[" + location.getName() + "] ";
		}
		if (location != null) {
			Toast.makeText(getApplication(), locationName + getString(R.string.delete_completed), Toast.LENGTH_SHORT).show();
		}
		// Reading the adapter needs lvDownloads, which is only assigned when clientStatus is
		// non-zero.
		DownloadsListAdapter adapter = (DownloadsListAdapter) lvDownloads.getAdapter();
		adapter.notifyDataSetChanged();
		
		
	}
	 /**
     * del file in sdcard
     * @param fileName
     * @return
     */
    private boolean deleteFileOnSDCard(String fileName) {
    	// The name is resolved under the download root; a missing path or a directory returns
    	// false without deleting anything.
    	File f = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, fileName);
        if (f.exists() && f.isFile()) {
            return f.delete();
        } else {
            return false;
        }
    }

	/**
	 * delete filefolder of location and map in sdcard
	 * @param id
	 * @return
	 */
	private boolean deleteFilesOfLocationOnSDCard(Long id) {
		// Returns false when no location has this id; otherwise deletes the location's media and
		// md5 file, marks it status 1, cleans up its download map if the DOWNLOADMAPID property is
		// set, and returns true.
		GirandroidApplication application = (GirandroidApplication) getApplication();
		MapFacade mapFacade = (MapFacade) application.getGirandroidFactory(" MAP_FACTORY").getFacade();
		MediaFacade mediaFacade = (MediaFacade) application.getGirandroidFactory(" MEDIA_FACTORY").getFacade();
		Location location = mapFacade.findLocationById(id);
		FileUtils fileUtils = new FileUtils(this);
		if (location != null) {
			MediaFile[] mediaFiles = mediaFacade.findMediaFilesOfLocation(location);
			for (MediaFile mediaFile : mediaFiles) {
				// Each media file is stored under <root>/media/<media id>, so the id alone locates
				// it.
				fileUtils.forceDelete(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + "media" + File.separator + mediaFile.getId());
				// Comparing with the last array element logs once, after the final file.
				if (mediaFile.equals(mediaFiles[mediaFiles.length - 1])) {
					Log.d("delete MediaFiles of location ","success");
				}
			}
			String locationZipFile = location.getZipMd5File();
			//del the md5 file
			File locationZipFlie = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator 
					+ "media" + File.separator + locationZipFile);
			if (locationZipFlie.exists()) {
				locationZipFlie.delete();
				Log.d("delete MD5 File of location ","success");
			}
			// The status is written after the file deletions, so it is also persisted when some
			// files were already gone.
			location.setClientStatus(1);
			mapFacade.updateLocation(location);
			//delete map and files on SDCARD 
			String downloadMapIdStr = location.getProp("DOWNLOADMAPID");
			// The property holds a map id as text; for example "12" loads map 12, and an empty or
			// missing property skips all map cleanup.
			if (!TextUtils.isEmpty(downloadMapIdStr)){
				long downloadMapId = Long.parseLong(downloadMapIdStr);
				Map downloadMap = mapFacade.getMap(downloadMapId);
				if (downloadMap != null){
					HandDrawingMap handDrawMap = downloadMap.getHanddrawingMap();
					//if the map has the handdrawing map
					if (handDrawMap != null){
						// Example: path "maps/a" and image "b" remove <root>/maps/a/b.
						String handdrawMapFolderPath = handDrawMap.getPath() + File.separator + handDrawMap.getImage();
						String filePathUnzipped = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + handdrawMapFolderPath;
						
						fileUtils.forceDelete(filePathUnzipped);
						Log.d("delete files of handDrawing ", filePathUnzipped + " success");
						//delete the md5 file
						String mapZipFile = handDrawMap.getZipMd5File();
						File zipFlie = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator 
								+ "media" + File.separator + mapZipFile);
						if (zipFlie.exists()) {
							zipFlie.delete();
							Log.d("delete HdMapMd5 of handDrawing ", zipFlie.getAbsolutePath() + " success");
						}
						
					}
					// Media of every location on the map is removed, not only the location being
					// deleted.
					if ((downloadMap.getLocations() != null) && (downloadMap.getLocations().size() > 0)){
						Set<Location> mapLocations = downloadMap.getLocations();
						Location[] mapLocationArray = mapLocations.toArray(new Location[0]);
						MediaFile[] mapMediaFiles = mediaFacade.getMediaFilesOfLocations(mapLocationArray);
						for (MediaFile mediaFile : mapMediaFiles) {
							fileUtils.forceDelete(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + "media" + File.separator + mediaFile.getId());
							if (mediaFile.equals(mapMediaFiles[mapMediaFiles.length - 1])) {
								Log.d("delete MediaFiles of map  ","success");
							}
						}
					} else {
						System.out.println("get Locations of map fail !");
					}					
					String mapZipFile = downloadMap.getZipMd5File();
					//del the md5 file
					File zipFlie = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator 
							+ "media" + File.separator + mapZipFile);
					if (zipFlie.exists()) {
						zipFlie.delete();
						Log.d("delete MD5 File of map  ","success");
					}
				}
				// The map status is updated only when the map was found.
				if (downloadMap != null) {
					downloadMap.setClientStatus(1);
					mapFacade.updateMap(downloadMap);
				}
			}  
			return true;
		}
		return false;
	}



	/**
	 * Handles both actions this activity registers for: location finished, and progress of a
	 * location download.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//1. action is download done, read the id of the downloaded location
			if ("gira.intent.action.DOWNLOAD_LOCATION_DONE".equals(intent.getAction())) {
				long id = intent.getLongExtra("id", -1);
				Location location = null;
				GirandroidApplication girApp = (GirandroidApplication) getApplication();
				MapFacade mapFacade = (MapFacade) girApp.getGirandroidFactory(" MAP_FACTORY").getFacade();
				if ("gira.intent.action.DOWNLOAD_LOCATION_DONE".equals(intent.getAction())) {
					// close the dialog if the location in progress is done
					if (wipLocationId == id) {
				        if (progressDialog != null && progressDialog.isShowing()) {
				        	progressDialog.dismiss();
				        	progressDialog = null;
				        }
						wipLocationId = -1;
					}
					
					location = mapFacade.findLocationById(id);
				}
				// The list is rebuilt so the finished location's new state appears.
				if (clientStatus != 0) {
					
					resetDownloadListView();
				}
				String locationName = "";
				if (location != null) {
					locationName = getString(R.string.location) + "[" + location.getName() + "] ";
				}
				// A missing or empty "error" extra means success, and the toast depends on the
				// mode (3 download, 4 sync, other values none); otherwise the error text follows
				// the name, e.g. "<label>[Park] timeout".
				String error = intent.getStringExtra("error");
				if (TextUtils.isEmpty(error)) {
					if (clientStatus == 3) {
						Toast.makeText(getApplication(), locationName + getString(R.string.download_completed), Toast.LENGTH_SHORT).show();
					} else if (clientStatus == 4) {
						Toast.makeText(getApplication(), locationName + getString(R.string.sync_completed), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplication(), locationName + error , Toast.LENGTH_SHORT).show();
				}
			} else if ("gira.intent.action.DOWNLOAD_LOCATION_PROGRESS_UPDATED".equals(intent.getAction())) {
				//2. action is download progress update,
				//update the progress in the list
				DownloadsListAdapter adapter = (DownloadsListAdapter) lvDownloads.getAdapter();
				long id = intent.getLongExtra("id", -1);
				int progress = intent.getIntExtra("downloadProgress", -1);
				// -1 is the default for both extras, so the row is updated only when both were
				// sent.
				if (id != -1 && progress != -1) {
					adapter.updateProgress(id, progress);
				}
			}
		}
		
	}
}
