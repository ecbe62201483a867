/*
 * Loads the current user's complaints on a background thread while a spinner dialog is shown,
 * saves each complaint's media files to storage, then fills the list or shows a no-complaint text.
 * The worker thread stores results in the complaints field and posts a message to a Handler, which
 * reads that field on the UI thread. initHandle must run before showDialog, because the thread
 * started from onPrepareDialog posts to the handler. The image gallery is hidden on a list click,
 * a touch-down or the back key.
 */
package gira.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.util.SaveImageToSd;
import gira.android.view.ComplaintShowListAdapter;
import gira.android.webservice.ComplaintWebService;
import gira.domain.Complaint;

public class ComplaintShowActivity extends TrackedActivity {
	/**
	 * Screen width and height in density-independent units after onCreate, shared statically and
	 * swapped by onConfigurationChanged.
	 */
	public static int screenWith;
	public static int screenHigth;
	private float density;

	private ListView complaintShowListView;
	private Gallery complaintShowImageGallery;

	private Complaint[] complaints;

	private Handler handler;

	private TextView userNoComplaint;

	private ProgressDialog progressDialog;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	private final int getComplaints = 12576;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.btrip_complaints_show);

		// get screenWith and screenHigth
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWith = dm.widthPixels;
		screenHigth = dm.heightPixels;
		density = dm.density;
		int densityDpi = dm.densityDpi;
		// Pixels divided by density give dp, e.g. 480 px at density 1.5 becomes 320.
		screenWith = (int) (screenWith / density);
		screenHigth = (int) (screenHigth / density);

		complaintShowListView = (ListView) findViewById(R.id.btrip_complaint_listView);
		complaintShowImageGallery = (Gallery) this
				.findViewById(R.id.complaint_show_image_gallery);

		userNoComplaint = (TextView) this
				.findViewById(R.id.user_no_complaint_text);

		initHandle();
		// showDialog calls onCreateDialog and then onPrepareDialog, which starts the fetch.
		showDialog(getComplaints);

		complaintShowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (complaintShowImageGallery.getVisibility() == View.VISIBLE) {
					complaintShowImageGallery.setVisibility(View.GONE);
				}
			}
		});
	};

	/**
	 * For any other id this returns whatever progressDialog already holds, which may be null.
	 */
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case getComplaints:
			progressDialog = new ProgressDialog(ComplaintShowActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.get_complaints));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			break;
		default:
			break;
		}
		return progressDialog;
	}

	@Override
	public void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case getComplaints:
			// The fetch runs off the UI thread; its only route back to the views is the message
			// sent to handler.
			new Thread() {
				public void run() {
					GirandroidApplication girandroidApplication = (GirandroidApplication) getApplication();
					long user_id = girandroidApplication.getUser_2().getId();
					ComplaintWebService complaintWebService = (ComplaintWebService) girandroidApplication
							.getGirandroidWebService("COMPLAINT_WEBSERVICE");
					complaints = complaintWebService
							.getComplaintsOfUserId(user_id);
					// The null check in the loop condition skips saving when the service returns
					// null.
					for (int i = 0; complaints != null && i < complaints.length; i++) {
						new SaveImageToSd().saveImagesToSd(complaints[i].getMediaFiles());
					}
					// The spinner is dismissed before the result message is posted, whatever the
					// outcome.
					progressDialog.dismiss();
					// Null and empty results both send what 1, so both end with the no-complaint
					// text.
					if (complaints == null) {
						Message getTicketsMessage = new Message();
						getTicketsMessage.what = 1;
						handler.sendMessage(getTicketsMessage);
					} else if (complaints.length == 0) {
						Message getTicketsMessage = new Message();
						getTicketsMessage.what = 1;
						handler.sendMessage(getTicketsMessage);
					} else {
						Message getTicketsMessage = new Message();
						getTicketsMessage.what = 0;
						handler.sendMessage(getTicketsMessage);
					}
				};
			}.start();
			break;
		default:
			break;
		}
	};

	private void initHandle() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Message 0 reads the complaints field set by the worker thread and builds the
				// adapter from it; message 1 hides the list.
				switch (msg.what) {
				case 0: {
					// get complaints from server successfully
					userNoComplaint.setVisibility(View.GONE);
					ComplaintShowListAdapter complaintListAdapter = new ComplaintShowListAdapter(
							ComplaintShowActivity.this, complaints,
							complaintShowImageGallery, density);
					complaintShowListView.setAdapter(complaintListAdapter);
					complaintShowListView.setVisibility(View.VISIBLE);
					userNoComplaint.setVisibility(View.GONE);
					break;
				}
				case 1: {
					// there is no complaint info
					complaintShowListView.setVisibility(View.GONE);
					userNoComplaint.setVisibility(View.VISIBLE);
					break;
				}
				}
			}
		};
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// screen orientation was changed.
		int temple = screenHigth;
		screenHigth = screenWith;
		screenWith = temple;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (complaintShowImageGallery.getVisibility() == View.VISIBLE) {
				complaintShowImageGallery.setVisibility(View.GONE);
			}
			break;
		}
		default:
			break;
		}
		// Returning false leaves the touch unconsumed.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back-key repeats from a held key fail this test and go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// A first back press only hides a shown gallery, returning false; a press with the
			// gallery already gone finishes the activity.
			if (complaintShowImageGallery.getVisibility() != View.GONE) {
				complaintShowImageGallery.setVisibility(View.GONE);
				ret = false;
			} else {
				finish();
				ret = true;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	// when click the home button
	public void onHome(View view) {
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity to the front and closes the
		// activities above it in the task.
		Intent intent = new Intent(ComplaintShowActivity.this,
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
