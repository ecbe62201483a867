/*
 * Shows recommended journeys and locations for the current user near the device's last known
 * position. onCreate reads a location, creates the main-thread handler, then shows the progress
 * dialog; its onPrepareDialog starts a worker thread that calls RecommendWebService for both lists
 * and reports through the handler. Message 0 fills an expandable list with two groups, message 1
 * swaps the list for a no-data container. journeyItems and locationItems are written by the worker
 * and read by the handler, and latitude, longitude and handler must be set before the dialog
 * starts that worker.
 */
package gira.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.view.RecommendItemExpandableAdapter;
import gira.android.webservice.RecommendWebService;
import gira.domain.pojo.RecommendResult;

public class RecommendActivity extends TrackedActivity implements
		AdapterView.OnItemClickListener {
	private ExpandableListView recommendExpandableListView;
	/**
	 * Left at 0.0 when no last-known fix exists, and those zeros are then sent to the web service.
	 */
	private double latitude;
	private double longitude;
	// 推荐行程列表
	private RecommendResult[] journeyItems;
	// 推荐地点列表
	private RecommendResult[] locationItems;

	private ProgressDialog progressDialog;

	private Handler handler;

	private LocationListener locationListener;
	// Dialog 编号，编号>0
	private final int getRecommends = 12577;
	// 页面列表最多描述个数
	private int size = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend);
		recommendExpandableListView = (ExpandableListView) findViewById(R.id.lvRecommendItems);
		recommendExpandableListView.setCacheColorHint(0);
		recommendExpandableListView.setSelector(android.R.color.transparent);
		// Location and handler must be ready before showDialog, because preparing the dialog
		// starts the worker that uses both.
		init_itude();
		initHandle();
		showDialog(getRecommends);
	}

	private void init_itude() {
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// With GPS enabled only its last fix is read and no listener is registered.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} else {
			// The listener only logs updates; coordinates come solely from the last known network
			// location read right after registering.
			locationListener = new LocationListener() {
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}

				public void onLocationChanged(Location location) {
					if (location != null) {
						Log.e("Map", "Location changed : Lat: "
								+ location.getLatitude() + " Lng: "
								+ location.getLongitude());
					}
				}
			};
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 1000, 0,
					locationListener);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	public void onHome(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set only in the network-provider branch, so updates are removed only when they were
		// requested.
		if (locationListener != null) {
			LocationManager locationManager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case getRecommends:
			// The dialog shows itself here; it is cancelable, which closes the spinner but does
			// not stop the worker thread.
			progressDialog = new ProgressDialog(RecommendActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog
					.setMessage(getResources().getString(R.string.get_recommends));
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
	public void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case getRecommends:
			// Each time the dialog is prepared a new worker is started, so showing it again
			// fetches the recommendations again.
			final Thread getRecommendsThread = new Thread() {
				@Override
				public void run() {
					GirandroidApplication application = ((GirandroidApplication) getApplication());
					// The user id comes from the application object, which must already hold a
					// user.
					long userId = application.getUser_2().getId();
					RecommendWebService recommendWebService = (RecommendWebService) application
							.getGirandroidWebService("RECOMMEND_WEBSERVICE");
					journeyItems = recommendWebService.recommendJourneys(userId,
							latitude, longitude, size);
					locationItems = recommendWebService.recommendLocations(
							userId, latitude, longitude, size);

					// The no-data message is sent only when both lists are null or empty; one
					// non-empty list is enough to show results.
					if ((journeyItems == null || journeyItems.length == 0)
							&& (locationItems == null || locationItems.length == 0)) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
					// Dismissed from the worker after the message is queued.
					progressDialog.dismiss();
				}
			};
			getRecommendsThread.start();
			break;
		}

	}

	private void initHandle() {
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread and may
		// touch the views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 加载数据
				case 0:
					RecommendItemExpandableAdapter expandableAdapter = new RecommendItemExpandableAdapter(
							RecommendActivity.this);
					expandableAdapter.reset(journeyItems, locationItems);
					recommendExpandableListView.setAdapter(expandableAdapter);
					recommendExpandableListView
							.setOnChildClickListener(expandableAdapter);
					recommendExpandableListView.setCacheColorHint(0);
					// 展开第一个非空分组
					if (expandableAdapter.getChildrenCount(0) != 0) {
						recommendExpandableListView.expandGroup(0);
					} else if (expandableAdapter.getChildrenCount(1) != 0) {
						recommendExpandableListView.expandGroup(1);
					}
					break;
				// 无数据
				case 1:
					LinearLayout noDataLinearLayout = (LinearLayout) findViewById(R.id.llContainer);
					noDataLinearLayout.setVisibility(View.VISIBLE);
					recommendExpandableListView.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

		};
	}
}
