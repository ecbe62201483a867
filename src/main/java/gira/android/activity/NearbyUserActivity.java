/*
 * Lists users near the current user, or the members of the current journey's group, and opens a
 * details screen or a map for them. onCreate starts the position-record service and records the
 * user's own position under group -1 or the journey's group. It then installs
 * NearbyUserListAdapter, whose constructor starts getDataTask to fetch an ArrayMapWrapper from
 * PositionWebService in the background. When the task finishes, setArrays copies the wrapper's
 * parallel positions and distances arrays into the adapter and the list is redrawn; onSync repeats
 * the fetch. The journey and user fields are inherited, and the shared progressDialog field keeps
 * one dialog up per fetch.
 */
package gira.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.service.ProduceBitmapService;
import gira.android.webservice.PositionWebService;
import gira.domain.Position;
import gira.domain.User;
import gira.domain.misc.ArrayMapWrapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class NearbyUserActivity extends NearByUserBaseActivity {

	/**
	 * Log tag used by checkNetwork.
	 */
	private static final String TAG = NearbyUserActivity.class.getSimpleName();
	protected ListView listView;
	/**
	 * Obtained from the application in onCreate; every fetch, delete and position check below goes
	 * through it.
	 */
	protected PositionWebService positionWebService = null;
	/**
	 * Shared by the getDataTask callbacks; null means no dialog is showing, which lets
	 * onPreExecute skip creating a second one while one is visible.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_user);

		/*
		 * Get the position web service
		 */
		this.positionWebService = (PositionWebService) ((GirandroidApplication) this.getApplication())
				.getGirandroidWebService("POSITION_WEBSERVICE");

		// With no journey the screen shows nearby users and reports positions under group -1; with
		// a journey it shows the group's members and reports under the journey's group id.
		if (journey == null) {
			LinearLayout ivTalk = (LinearLayout) this.findViewById(R.id.btnTalk);
			ImageView ivLine = (ImageView) this.findViewById(R.id.header_seperate_line3);
			ivTalk.setVisibility(View.GONE);
			ivLine.setVisibility(View.GONE);
			this.setTitle(this.getResources().getString(R.string.nearby_user_title));

			// Start the service
			final Intent intent = new Intent("gira.intent.action.POSITION_RECORD_START");
			// -1 is passed when there is no journey, matching the recordPositon(-1L) call below.
			intent.putExtra("groupId", -1);
			intent.setPackage(this.getPackageName());
			this.startService(intent);

			// Record my position
			this.recordPositon(-1L);
		}
		else {
			this.setTitle(this.getResources().getString(R.string.team_member_title));
			LinearLayout ivTalk = (LinearLayout) this.findViewById(R.id.btnTalk);
			ImageView ivLine = (ImageView) this.findViewById(R.id.header_seperate_line3);
			ivTalk.setVisibility(View.GONE);
			ivLine.setVisibility(View.GONE);

			// Start the service
			final Intent intent = new Intent("gira.intent.action.POSITION_RECORD_START");
			intent.putExtra("groupId", journey.getGroupId());
			intent.setPackage(this.getPackageName());
			this.startService(intent);

			// Record my position
			this.recordPositon(journey.getGroupId());
		}

		listView = (ListView) this.findViewById(R.id.user_nearbylist);

		try {
			// When the user has no recorded earth point and is not in a journey, there is nothing
			// to measure distances from, so the list panel is hidden and a hint is shown instead
			// of creating an adapter.
			if ((positionWebService.getEarthPoint(user) == null) && (journey == null)) {
				LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll);
				ll.setVisibility(View.INVISIBLE);
				Toast.makeText(this, this.getString(R.string.no_position_suggestion), 3000).show();
			}
			else {
				// The constructor starts the background fetch; positions stay null until
				// getDataTask.onPostExecute runs on the main thread after onCreate returns.
				NearbyUserListAdapter adapter = new NearbyUserListAdapter();
				listView.setAdapter(adapter);

				/*
				 * Open the user details on item click
				 */
				listView.setOnItemClickListener(adapter);

				// The fetch cannot have finished yet, so the count is zero here and the panel
				// starts hidden; onPostExecute makes it visible if the fetch returns rows.
				if (adapter.getCount() == 0) {
					LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll);
					ll.setVisibility(View.INVISIBLE);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onOpenMap(final View view) {
		/*
		 * Positions to feed to the next activity
		 */
		NearbyUserListAdapter adapter = (NearbyUserListAdapter) listView.getAdapter();
		Intent intent = new Intent(this, NearbyUserBaiduMapActivity.class);
		if (adapter != null) {
			intent.putExtra("positions", adapter.getCheckedPosition());
			intent.putExtra("distances", adapter.getCheckedDistance());
		}
		startActivity(intent);
	}

	@Override
	public void onSync(final View view) {
		NearbyUserListAdapter adapter = (NearbyUserListAdapter) listView.getAdapter();
		if (adapter != null) {
			// Starts a new background fetch; the notifyDataSetChanged right after redraws the old
			// data, and the list changes again when the task finishes.
			adapter.updateData();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDelete(final View view) {
		/*
		 * On delete my position by deleting related records
		 */
		super.onDelete(view);

		// Deletes the user's position for the journey's group, or the ungrouped one when there is
		// no journey.
		try {
			if (journey != null) {
				positionWebService.deletePosition(user, journey.getGroup().getId());
			}
			else {
				positionWebService.deletePosition(user);
			}
			NearbyUserListAdapter adapter = (NearbyUserListAdapter) listView.getAdapter();
			if (adapter != null) {
				// setArrays ignores a null wrapper, so positions and distances keep their previous
				// values here.
				adapter.wrapper = null;
				adapter.setArrays();
				adapter.notifyDataSetChanged();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the delete succeeded, so the screen always returns to
			// MainActivity and closes.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Returns whether an active network connection is available
	 */
	private boolean checkNetwork() {
		// Only checks that an active network exists; its type is logged but not used, so any
		// connection counts. getView uses it to decide whether requesting a missing avatar is
		// worthwhile.
		boolean networkAvailable = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			Log.w(TAG, "couldn't get connectivity manager");
		}
		else {
			NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
			if (activeInfo == null) {
				Log.v(TAG, "network is not available");
			}
			else {
				int networkType = activeInfo.getType();
				Log.d(TAG, "Download Network Type = " + networkType);

				// Any network type is accepted
				networkAvailable = true;
			}
		}

		return networkAvailable;
	}

	/**
	 * Serves both as list adapter and item-click handler; positions and distances are parallel
	 * arrays from the same wrapper, so index i of one belongs with index i of the other.
	 */
	private class NearbyUserListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private ArrayMapWrapper wrapper = null;
		private Position[] positions = null;
		private Double[] distances = null;
		/**
		 * Reference time for the minutes-ago text, fixed when the adapter is built; later onSync
		 * fetches do not change it.
		 */
		private long timeMills;

		public NearbyUserListAdapter() {
			updateData();

			Date date = new Date();
			timeMills = date.getTime();
		}

		/*
		 * Updates listview data from internet
		 */
		public void updateData() {
			new getDataTask().execute((Void) null);
		}

		/**
		 * Update the positions and distances arrays according to the wrapper
		 * content
		 */
		public void setArrays() {

			if (wrapper != null) {
				positions = wrapper.positions;
				distances = wrapper.distances;
			}
		}

		@Override
		public int getCount() {
			// Zero until the first fetch has completed.
			return (positions != null) ? positions.length : 0;
		}

		@Override
		public Object getItem(int position) {
			// Wraps the single position and distance at that index so onItemClick can take both
			// back out.
			Map<Position, Double> m = new TreeMap<Position, Double>();
			m.put(positions[position], distances[position]);
			return m;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			/* Inflate the row layout */
			RelativeLayout gridItem = (RelativeLayout) getLayoutInflater().inflate(R.layout.nearby_user_list_item, null);

			TextView tvUsername = (TextView) gridItem.findViewById(R.id.tvUsername);
			TextView tvDistance = (TextView) gridItem.findViewById(R.id.tvDistance);
			TextView tvMembership = (TextView) gridItem.findViewById(R.id.tvMembership);
			ImageView ivUserSex = (ImageView) gridItem.findViewById(R.id.ivUserSex);
			ImageView ivMembership = (ImageView) gridItem.findViewById(R.id.ivMembership);
			User user = positions[position].getUser();

			tvUsername.setText(user.getNickname());

			// Age of the position relative to timeMills; for example a stamp 180000 ms older gives
			// 180000 / 60000 = 3 minutes in the text.
			long timeDiffMills = timeMills - positions[position].getTimeStampTimeMills();

			// Double.MAX_VALUE marks a row without a usable distance; such rows instead say
			// whether the user has any position record, based on the earth point.
			if (distances[position] != Double.MAX_VALUE) {
				String text = String.format(NearbyUserActivity.this.getString(R.string.position_formatted_string),
						String.valueOf(distances[position]), String.valueOf(timeDiffMills / 60000));
				tvDistance.setText(text);
			}
			else if (positions[position].getEarthPoint() == null) {

				tvDistance.setText(NearbyUserActivity.this.getResources().getString(R.string.no_position_record));
			}
			else {

				tvDistance.setText(NearbyUserActivity.this.getResources().getString(R.string.has_position_record));
			}

			// A null sex leaves the layout's default image.
			if (user.getSex() != null) {
				if (user.getSex()) {
					ivUserSex.setImageResource(R.drawable.user_male);
				}
				else {
					ivUserSex.setImageResource(R.drawable.user_female);
				}
			}

			// Membership shows only in journey mode: an ADMINISTRATOR property of "true" in any
			// case shows the administrator label and icon, any other non-empty value shows the
			// tourist label, and an empty or missing value hides both.
			if (NearbyUserActivity.this.journey != null) {
				String strMemberShip = user.getProp("ADMINISTRATOR");
				if (TextUtils.isEmpty(strMemberShip)) {
					tvMembership.setVisibility(View.GONE);
					ivMembership.setVisibility(View.GONE);
				}
				else {
					tvMembership.setVisibility(View.VISIBLE);
					tvMembership.setText(strMemberShip);
					if (strMemberShip.equalsIgnoreCase("true")) {
						ivMembership.setVisibility(View.VISIBLE);
						tvMembership.setText(NearbyUserActivity.this.getString(R.string.team_administrator));
					}
					else {
						ivMembership.setVisibility(View.GONE);
						tvMembership.setText(NearbyUserActivity.this.getString(R.string.team_tourist));
					}
				}
			}
			else {
				tvMembership.setVisibility(View.GONE);
				ivMembership.setVisibility(View.GONE);
			}

			// get imageview for user icon
			ImageView ivUserIcon = (ImageView) gridItem.findViewById(R.id.ivUserIcon);
			// A cached bitmap under bitmapcache is shown directly; otherwise the default icon is
			// shown and CREATE_BITMAP is requested if the media file is already downloaded or a
			// network is available.
			if (user.getImageId() > 0) {
				File file = new File(new StringBuilder().append(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY)
						.append(File.separator).append("bitmapcache").toString(), new StringBuilder().append(
						user.getImageId()).toString());
				System.out.println(user.getImageId() + " exists on SDCard? " + file.exists() + "     "
						+ file.getAbsolutePath());
				if (file.exists()) {
					BitmapDrawable itemDraw = new BitmapDrawable(file.getAbsolutePath());
					ivUserIcon.setImageBitmap(itemDraw.getBitmap());

					// The bitmap already exists, so any outstanding request entry for this image
					// id is dropped.
					if (ProduceBitmapService.idMap.containsKey(user.getImageId())) {
						ProduceBitmapService.idMap.remove(user.getImageId());
					}
				}
				else {
					ivUserIcon.setImageDrawable(NearbyUserActivity.this.getResources().getDrawable(R.drawable.user_icon));

					String path = new StringBuilder().append(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY)
							.append(File.separator).append("media").append(File.separator).append(user.getImageId())
							.toString();
					File bitmapFile = new File(path);

					if (bitmapFile.exists() || checkNetwork()) {

						// Bitmap creation already requested
						if (ProduceBitmapService.idMap.containsKey(user.getImageId())) {
							return gridItem;
						}

						// This row keeps the default icon; a later getView shows the cached file
						// once it exists.
						final Intent intent = new Intent("gira.intent.action.CREATE_BITMAP");
						intent.putExtra("id", user.getImageId());
						intent.setPackage(NearbyUserActivity.this.getPackageName());
						NearbyUserActivity.this.startService(intent);
					}

				}
			}
			else {
				ivUserIcon.setImageDrawable(NearbyUserActivity.this.getResources().getDrawable(R.drawable.user_icon));
			}

			return gridItem;
		}

		/**
		 * Keeps only positions with an earth point, in list order; returns an empty list rather
		 * than null before data arrives.
		 */
		public ArrayList<Position> getCheckedPosition() {
			ArrayList<Position> list = new ArrayList<Position>();

			if (positions != null) {
				for (int i = 0; i < positions.length; i++) {
					if (positions[i].getEarthPoint() != null) {
						list.add(positions[i]);
					}
				}

				return list;
			}

			return list;
		}

		/**
		 * Filters on the positions array so the result lines up one-to-one with
		 * getCheckedPosition; both arrays are assumed to have the same length.
		 */
		public ArrayList<Double> getCheckedDistance() {
			ArrayList<Double> list = new ArrayList<Double>();

			if (distances != null) {
				for (int i = 0; i < distances.length; i++) {
					if (positions[i].getEarthPoint() != null) {
						list.add(distances[i]);
					}
				}

				return list;
			}

			return list;
		}

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

			// Unpacks the one-entry map built by getItem.
			final Map<Position, Double> m = (Map<Position, Double>) getItem(position);
			final Intent intent = new Intent(NearbyUserActivity.this, NearbyUserDetailsActivity.class);
			intent.putExtra("position", (Position) m.keySet().toArray()[0]);
			intent.putExtra("distance", (Double) m.values().toArray()[0]);
			// The nearby flag is set only outside journey mode.
			if (NearbyUserActivity.this.journey == null) {
				intent.putExtra("nearby", true);
			}
			NearbyUserActivity.this.startActivity(intent);

		}

		/**
		 * Fetches on a background thread and writes only the wrapper field there; the arrays and
		 * the views are updated in onPostExecute on the main thread.
		 */
		class getDataTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... arg0) {

				try {
					if (NearbyUserActivity.this.journey == null) {
						// The radius is stored as a string in the gira_settings preferences with
						// default "5000"; a non-numeric value throws NumberFormatException, which
						// the IOException catch below does not handle.
						int searchDistance = Integer.parseInt(getSharedPreferences("gira_settings", MODE_PRIVATE).getString(
								"userNearbySearchDistance", "5000"));
						System.out.println("searchDistance  " + searchDistance);
						wrapper = positionWebService.getUsersNearBy(NearbyUserActivity.this.user.getId(),
								searchDistance);
					}
					else {
						wrapper = positionWebService.getGroupUsers(NearbyUserActivity.this.user.getId(),
								NearbyUserActivity.this.journey.getGroup().getId());
					}
				} catch (IOException ex) {
					// On an IOException wrapper keeps its previous value, so the list keeps
					// showing the old data.
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if ((progressDialog != null) && progressDialog.isShowing()) {
					// Nulling the field lets the next fetch's onPreExecute show a fresh dialog.
					progressDialog.dismiss();
					progressDialog = null;
				}

				setArrays();
				notifyDataSetChanged();
				// Reveals the panel hidden in onCreate once rows exist; an empty result leaves its
				// visibility unchanged.
				if (NearbyUserListAdapter.this.getCount() != 0) {
					LinearLayout ll = (LinearLayout) NearbyUserActivity.this.findViewById(R.id.ll);
					ll.setVisibility(View.VISIBLE);
				}

				super.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				// Same cleanup as onPostExecute, so a cancelled fetch does not leave the dialog up
				// or stop the next one from showing its own.
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			@Override
			protected void onPreExecute() {
				// A fetch started while a dialog is showing reuses it, and the first task to
				// finish dismisses it.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(NearbyUserActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getText(R.string.please_wait));
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.show();
				}
			}

		}
	}
}
