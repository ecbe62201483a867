/*
 * Downloads one journey by id from the journey web service and keeps it through the journey
 * facade. Then it opens JourneyActivity for that journey, with a cancelable spinner shown
 * meanwhile. The dialog is created in onPreExecute and dismissed either on completion or on
 * cancellation. An IOException leaves the result null, so no activity starts.
 */
package gira.android.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.JourneyActivity;
import gira.android.facade.JourneyFacade;
import gira.android.webservice.JourneyWebService;
import gira.domain.Journey;

import java.io.IOException;

public class GetRemoteJourneyTask extends AsyncTask<Long, Void, Journey> {
	private Context context;
	private ProgressDialog progressDialog = null;

	public GetRemoteJourneyTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPostExecute(Journey journey) {
		// Checks both null and isShowing, since the dialog is cancelable and may already have been
		// closed by the user.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (journey != null) {
			Intent intent = new Intent(context, JourneyActivity.class);
			// Only the journey id goes into the intent, under "_id", not the journey object
			// itself.
			intent.putExtra("_id", journey.getId());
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
	protected Journey doInBackground(Long... params) {
		// Only the first id is used; any further ids passed to execute are ignored.
		Long journeyId = params[0];
		Journey jsonJourney = null;
		GirandroidApplication app = (GirandroidApplication) this.context.getApplicationContext();
		JourneyFacade journeyFacade = (JourneyFacade) app.getGirandroidFactory("JOURNEY_FACTORY").getFacade();
		JourneyWebService journeyWebService = (JourneyWebService) app
				.getGirandroidWebService("JOURNEY_WEBSERVICE");
		try {
			jsonJourney = journeyWebService.getJourney(journeyId);
			// Runs only if getJourney did not throw; when it throws, nothing is kept and null is
			// returned.
			journeyFacade.preserveJourney(jsonJourney);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return jsonJourney;
	}
}
