/*
 * Fetches scenery region data as JSON from a REST URL in the background while a cancelable spinner
 * is shown. On a non-empty result it opens ProductActivity with the JSON as the "data" extra.
 * execute needs exactly two arguments, the URL and a HashMap of request parameters. Any other
 * count, or an IOException, yields null, so only the dialog is dismissed.
 */
package gira.android.asynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import gira.android.GirandroidWebService;
import gira.android.R;
import gira.android.activity.ProductActivity;
import gira.android.activity.SceneryRegionSearchListActivity;

import java.io.IOException;
import java.util.HashMap;

public class GetSceneryRegionTask extends AsyncTask<Object, Integer, String> {
	private static final String TAG = GetSceneryRegionTask.class.getSimpleName();
	private ProgressDialog progressDialog;
	private SceneryRegionSearchListActivity activity;

	public GetSceneryRegionTask(SceneryRegionSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		// With any argument count other than two, no request is made and the result is null.
		if (params != null && params.length == 2) {
			String url = (String) params[0];
			@SuppressWarnings("unchecked")
			HashMap<String, String> parameters = (HashMap<String, String>) params[1];
			try {
				String json = GirandroidWebService.getRestfulResponse(url, parameters);
				return json;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Relies on the dialog created in onPreExecute; the activity started here is ProductActivity,
	 * the same target GetProductTask uses.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		progressDialog = null;
		Log.d(TAG, "result = " + result);
		if (!TextUtils.isEmpty(result)) {
			Intent intent = new Intent(activity, ProductActivity.class);
			intent.putExtra("data", result);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onPreExecute() {
		// Building the dialog only when the field is null keeps one dialog per task instance.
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
