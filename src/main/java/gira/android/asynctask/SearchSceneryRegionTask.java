/*
 * Runs a scenery region search request in the background. On a non-empty response it opens
 * SceneryRegionSearchListActivity with the JSON and the search filters; otherwise it shows an
 * empty-result alert. execute needs five arguments: the URL, a HashMap of request parameters, then
 * the region, grade and keyword strings. The filters are saved in fields on the background thread
 * so onPostExecute can pass them on.
 */
package gira.android.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import gira.android.GirandroidWebService;
import gira.android.R;
import gira.android.activity.SceneryRegionSearchListActivity;

import java.io.IOException;
import java.util.HashMap;

public class SearchSceneryRegionTask extends AsyncTask<Object, Integer, String> {
	private static final String TAG = SearchSceneryRegionTask.class.getSimpleName();
	private ProgressDialog progressDialog;
	private Activity activity;
	private String region;
	private String grade;
	private String keyword;

	public SearchSceneryRegionTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		// With any count other than five, no request is made, the filters stay null and the task
		// returns null.
		if (params != null && params.length == 5) {
			String url = (String) params[0];
			@SuppressWarnings("unchecked")
			HashMap<String, String> parameters = (HashMap<String, String>) params[1];
			// Kept in fields so the UI-thread onPostExecute can pass them to the list activity.
			region = (String) params[2];
			grade = (String) params[3];
			keyword = (String) params[4];
			try {
				String json = GirandroidWebService.getRestfulResponse(url, parameters);
				return json;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		progressDialog = null;
		Log.d(TAG, "result = " + result);
		if (!TextUtils.isEmpty(result)) {
			Intent intent = new Intent(activity, SceneryRegionSearchListActivity.class);
			intent.putExtra("data", result);
			// A null filter is left out of the intent rather than added as a null extra.
			if (region != null) {
				intent.putExtra("region", region);
			}
			if (grade != null) {
				intent.putExtra("grade", grade);
			}
			if (keyword != null) {
				intent.putExtra("keyword", keyword);
			}
			activity.startActivity(intent);
		} else {
			// A failed request or a wrong argument count also ends here, because both give a null
			// result.
			new AlertDialog.Builder(activity).setMessage(R.string.search_empty_result)
					.setPositiveButton(R.string.confirm, null).show();
		}
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(activity.getText(R.string.please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}
}
