/*
 * Downloads one location by id from the location web service and stores it through the location
 * facade. Then it opens LocationActivity with that location as its only subject. A cancelable
 * spinner is created in onPreExecute and dismissed on completion or on cancellation. An
 * IOException leaves the result null, so the dialog closes and no activity starts.
 */
package gira.android.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.LocationActivity;
import gira.android.facade.LocationFacade;
import gira.android.webservice.LocationWebService;
import gira.domain.GiraObject;
import gira.domain.Location;

import java.io.IOException;
import java.util.ArrayList;

public class GetRemoteLocationTask extends AsyncTask<Long, Void, Location> {

	private Context context;
	private ProgressDialog progressDialog = null;

	public GetRemoteLocationTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPostExecute(Location location) {
		// Both checks are needed because the cancelable dialog may already be dismissed when the
		// task ends.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (location != null) {
			Intent intent = new Intent(context, LocationActivity.class);
			// The location is wrapped in a one-element list so the receiving activity gets it
			// under "subjects" as a Serializable extra.
			ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
			subjects.add(location);
			intent.putExtra("subjects", subjects);
			context.startActivity(intent);
		}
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

	@Override
	protected Location doInBackground(Long... params) {
		// Only the first id is read; extra ids are ignored.
		Long locationId = params[0];
		Location jsonLocation = null;
		GirandroidApplication app = (GirandroidApplication) this.context.getApplicationContext();
		LocationFacade locationFacade = (LocationFacade) app.getGirandroidFactory("LOCATION_FACTORY").getFacade();
		LocationWebService locationWebService = (LocationWebService) app
				.getGirandroidWebService("LOCATION_WEBSERVICE");
		try {
			jsonLocation = locationWebService.getLocation(locationId);
			// Skipped when getLocation throws, in which case null is returned and nothing is
			// stored.
			locationFacade.perserveLocation(jsonLocation);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonLocation;
	}
}
