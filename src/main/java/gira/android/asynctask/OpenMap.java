/*
 * Gathers map data for a journey, day, item or single location in the background, then opens the
 * map activity. doInBackground collects the subject's locations plus the locations of every map
 * the map facade finds for them. With these it resets the application's map and location overlays
 * before returning the intent. onPostExecute dismisses the spinner and starts that intent. A
 * subject of any other type, or null, still opens the map, with null passed for both overlays.
 */
package gira.android.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.BaiduMapActivity;
import gira.android.facade.MapFacade;
import gira.android.factory.MapFactory;
import gira.domain.Day;
import gira.domain.GiraObject;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.map.Map;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class OpenMap extends AsyncTask<GiraObject, Integer, Intent> {

	private Context context;
	private ProgressDialog progressDialog = null;

	public OpenMap(Context context) {
		this.context = context;
	}

	@Override
	protected void onPostExecute(Intent intent) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// doInBackground always returns a non-null intent, so the map activity is started whatever
		// the subject was.
		this.context.startActivity(intent);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getText(R.string.please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	@Override
	protected void onCancelled() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Intent doInBackground(GiraObject... params) {
		Intent intent = new Intent(this.context, BaiduMapActivity.class);
		// A null subject is simply not attached; the instanceof checks below are then all false.
		if (params[0] != null) {
			intent.putExtra("subject", params[0]);
		}

		ArrayList<Location> subjectLocations = new ArrayList<Location>();
		GirandroidApplication app = (GirandroidApplication) this.context.getApplicationContext();
		MapFactory mapFactory = (MapFactory) app.getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade) mapFactory.getFacade();
		Map[] maps = null;
		// Each branch looks up the maps covering the subject's own locations and lists those
		// locations first.
		if (params[0] instanceof Journey) {
			Set<Location> locations = ((Journey) params[0]).getLocations();
			maps = mapFacade.getMapsOfLocations(locations);
			subjectLocations.addAll(locations);
		} else if (params[0] instanceof Day) {
			Set<Location> locations = ((Day) params[0]).getLocations();
			maps = mapFacade.getMapsOfLocations(locations);
			subjectLocations.addAll(locations);
		} else if (params[0] instanceof Item) {
			Set<Location> locations = ((Item) params[0]).getLocations();
			maps = mapFacade.getMapsOfLocations(locations);
			subjectLocations.addAll(locations);
		} else if (params[0] instanceof Location) {
			// A lone location is wrapped in a one-element set so the same facade call can be used.
			Set<Location> locations = new LinkedHashSet<Location>(1);
			locations.add((Location) params[0]);
			maps = mapFacade.getMapsOfLocations(locations);
			subjectLocations.addAll(locations);
		}

		if (maps != null) {
			for (Map map : maps) {
				// Map locations are appended after the subject's; the ArrayList keeps duplicates,
				// so a location in both appears twice.
				subjectLocations.addAll(map.getLocations());
			}
		}

		Location[] locs = null;
		// An empty list leaves locs null rather than an empty array; for example, a journey with
		// no locations and no maps passes null to both resets.
		if (subjectLocations.size() > 0) {
			locs = new Location[subjectLocations.size()];
			subjectLocations.toArray(locs);
		}
		// reset the overlays
		app.getBaiduMapUtils().resetMapOverlays(maps);
		app.getBaiduMapUtils().resetLocationOverlays(locs);

		return intent;
	}
}
