/*
 * Queues location package downloads on a single background thread, so batches run one after
 * another in the order they arrive. onStartCommand runs on the main thread: it marks each queued
 * location with client status 3, or, on cancel, records the id in the cancelled set and puts a
 * waiting location back to 1. The worker skips ids found in that set. download sets a location to
 * 4 on success or to 1 on failure, then broadcasts progress and completion for that location, and
 * a DOWNLOAD_DONE follows each batch.
 */
package gira.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.facade.MediaFacade;
import gira.android.util.FileUtils;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.MediaFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the media packages of locations (DOWNLOAD_LOCATIONS, extra ids), one after another, checks each
 * against its MD5 and unpacks it into the download root; CANCEL_DOWNLOAD_LOCATIONS drops the ids not done yet;
 * DOWNLOAD_CLEAR_DEAD resets the downloads left half done.
 */
public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();
	private static final String ACTION_DOWNLOAD_LOCATIONS = "gira.intent.action.DOWNLOAD_LOCATIONS";
	private static final String ACTION_CANCEL_DOWNLOAD_LOCATIONS = "gira.intent.action.CANCEL_DOWNLOAD_LOCATIONS";
	private static final String ACTION_DOWNLOAD_CLEAR_DEAD = "gira.intent.action.DOWNLOAD_CLEAR_DEAD";
	private static final String TMP_DIRECTORY = "tmp";

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Written on the main thread and read on the worker thread, hence the synchronized wrapper.
	 */
	private final Set<Long> cancelled = Collections.synchronizedSet(new HashSet<Long>());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent leaves the action null, so no branch runs.
		String action = intent == null ? null : intent.getAction();
		GirandroidApplication app = (GirandroidApplication) getApplication();
		final JourneyFacade journeyFacade = (JourneyFacade) app.getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
		final MapFacade mapFacade = (MapFacade) app.getGirandroidFactory(GirandroidApplication.MAP_FACTORY).getFacade();
		final MediaFacade mediaFacade = (MediaFacade) app.getGirandroidFactory(GirandroidApplication.MEDIA_FACTORY).getFacade();
		if (ACTION_DOWNLOAD_CLEAR_DEAD.equals(action)) {
			journeyFacade.resetDeadDownloading();
		} else if (ACTION_CANCEL_DOWNLOAD_LOCATIONS.equals(action)) {
			for (Integer id : ids(intent)) {
				cancelled.add((long) id);
				Location location = mapFacade.findLocationById(id);
				// Only a location still waiting at status 3 is put back to 1; one already finished
				// keeps its status.
				if (location != null && location.getClientStatus() == 3) {
					location.setClientStatus(1);
					mapFacade.updateLocation(location);
				}
			}
		} else if (ACTION_DOWNLOAD_LOCATIONS.equals(action)) {
			final ArrayList<Integer> ids = ids(intent);
			for (Integer id : ids) {
				// Queueing an id again drops any earlier cancel mark, so an old cancel does not
				// skip the new request.
				cancelled.remove((long) id);
				Location location = mapFacade.findLocationById(id);
				if (location != null) {
					location.setClientStatus(3);
					mapFacade.updateLocation(location);
				}
			}
			executor.execute(new Runnable() {
				public void run() {
					for (Integer id : ids) {
						// remove both tests for the mark and consumes it: a cancelled id is
						// skipped once, and later requests for it run normally.
						if (!cancelled.remove((long) id)) {
							// The location is read again here, so the worker sees its state at
							// download time; a location deleted in the meantime yields null, which
							// download ignores.
							download(mapFacade.findLocationById(id), journeyFacade, mapFacade, mediaFacade);
						}
					}
					sendBroadcast(new Intent("gira.intent.action.DOWNLOAD_DONE"));
				}
			});
		}
		// The system does not restart the service after killing it.
		return START_NOT_STICKY;
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Integer> ids(Intent intent) {
		ArrayList<Integer> ids = (ArrayList<Integer>) intent.getSerializableExtra("ids");
		// An intent without the extra gives an empty list, so the loops simply do nothing.
		return ids == null ? new ArrayList<Integer>() : ids;
	}

	private void download(Location location, JourneyFacade journeyFacade, MapFacade mapFacade, MediaFacade mediaFacade) {
		if (location == null) {
			return;
		}
		progress(location.getId(), 0);
		String zip = location.getId() + ".zip";
		FileUtils fileUtils = new FileUtils(this);
		String error = null;
		try {
			// The || short-circuits: unzip runs only after download reports success, and either
			// call returning false counts as a failure. The package is saved as "<id>.zip", for
			// example "42.zip", in the tmp directory.
			if (!fileUtils.download(TMP_DIRECTORY, zip, location.getProp("ZIP"), location.getProp("MD5"))
					|| !fileUtils.unzip(TMP_DIRECTORY + File.separator + zip, "", true)) {
				error = getString(R.string.download_failed);
			} else {
				// The MD5 of the package is written to a file in the media directory under the
				// download root, only after the unpack succeeds.
				FileWriter md5 = new FileWriter(new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator
						+ GirandroidConfig.DOWNLOAD_MEDIA_DIRECTORY, location.getZipMd5File()));
				md5.write(location.getProp("MD5"));
				md5.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot unpack the package of location " + location.getId(), e);
			error = getString(R.string.download_failed);
		}
		// Status becomes 4 on success and 1 on failure; download_error is set to an empty string
		// on success, so an earlier error does not linger.
		location.setClientStatus(error == null ? 4 : 1);
		location.setProp("download_error", error == null ? "" : error);
		location.setDownloadTimeStamp(System.currentTimeMillis());
		mapFacade.updateLocation(location);
		if (error == null) {
			MediaFile[] mediaFiles = mediaFacade.findMediaFilesOfLocation(location);
			if (mediaFiles != null) {
				for (MediaFile mediaFile : mediaFiles) {
					mediaFile.setClientStatus(4);
					mediaFacade.updateMediaFile(mediaFile);
				}
			}
			// Progress 100 is sent only on success; a failure is reported through the error extra
			// of the broadcast below, which is null on success.
			progress(location.getId(), 100);
		}
		Intent done = new Intent("gira.intent.action.DOWNLOAD_LOCATION_DONE");
		done.putExtra("id", location.getId());
		done.putExtra("error", error);
		sendBroadcast(done);
		// Journeys that use this location have their download progress updated whether the
		// download worked or not.
		ArrayList<Journey> journeys = journeyFacade.getJourneysOfLocation(location);
		if (journeys != null) {
			for (Journey journey : journeys) {
				journeyFacade.updateJourneyDownloadProgress(journey);
			}
		}
	}

	private void progress(long id, int percent) {
		Intent intent = new Intent("gira.intent.action.DOWNLOAD_LOCATION_PROGRESS_UPDATED");
		intent.putExtra("id", id);
		intent.putExtra("downloadProgress", percent);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		// shutdown refuses new tasks but lets those already queued run to completion on the worker
		// thread.
		executor.shutdown();
		super.onDestroy();
	}
}
