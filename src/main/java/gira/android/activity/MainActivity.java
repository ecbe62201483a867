/*
 * Home screen of the app: most click handlers open another activity, some after a network or
 * download check. Syncing the journey database is a round trip: onSync asks for confirmation,
 * shows a spinner and starts the sync service. MainSyncBroadcastReceiver then gets the completion
 * broadcast, closes the spinner and reports the result. The receiver only listens between onResume
 * and onPause, and the spinner field is shared between the two sides. A second back press within
 * two seconds stops position recording and sends the app to the home screen.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.UserFacade;
import gira.android.factory.UserFactory;
import gira.android.util.NetworkUtil;
import gira.domain.Day;
import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.User;

import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends TrackedActivity {

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Set in onCreate and later read by onToday and toastDownloadPrompt to look up journeys and
	 * download state.
	 */
	private JourneyFacade facade;
	/**
	 * Created by the sync confirmation listener and cleared by the receiver once the sync
	 * finishes; it is null whenever no sync spinner is pending.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Created once in onCreate, then registered in every onResume and unregistered in every
	 * onPause, so a sync result arriving while the screen is hidden is not handled here.
	 */
	private MainSyncBroadcastReceiver syncReceiver;
	/**
	 * Uptime of the last back press that showed the exit toast; 0 until the first press.
	 */
	private long backPressedTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		facade = (JourneyFacade) ((GirandroidApplication) getApplication())
				.getGirandroidFactory("JOURNEY_FACTORY")
				.getFacade();
		setContentView(R.layout.main2);
		// 同步完成广播接收器

		syncReceiver = new MainSyncBroadcastReceiver();
		// 设置检测更新

		SharedPreferences settings = getSharedPreferences("gira_settings", MODE_PRIVATE);
		// The update check runs when the "updatePush" setting is true or has never been saved,
		// because the default is true.
		if (settings.getBoolean("updatePush", true)) {
			UmengUpdateAgent.update(this);
			// Auto popup is off, so the listener below decides what to show: status 0 opens the
			// update dialog and every other status is ignored.
			UmengUpdateAgent.setUpdateAutoPopup(false);

			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(MainActivity.this,
								updateInfo);
						break;
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter(
				"gira.intent.action.SYNC_GIRA_DB_COMPLETED");
		registerReceiver(syncReceiver, intentFilter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(syncReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	public synchronized void onBackPressed() {

		// Uptime is used rather than wall-clock time, so changing the device clock cannot break
		// the two-second window.
		long currentTime = SystemClock.uptimeMillis();

		// Example: a press at 10000 ms stores 10000 and shows the toast; a press at 11500 differs
		// by 1500 and exits; a press at 12500 instead differs by 2500, so it counts as a new first
		// press and stores 12500.
		if ((currentTime - backPressedTime) < 2000) {

			// Position recording is stopped before leaving; setPackage limits the implicit service
			// intent to this app's own components.
			Intent intent = new Intent();
			intent.setAction("gira.intent.action.POSITION_RECORD_STOP");
			intent.setPackage(getPackageName());
			startService(intent);

			// Bringing up the launcher before finish() moves the user to the home screen rather
			// than back into another screen of the app.
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
		} else {
			backPressedTime = currentTime;
			Toast.makeText(getApplication(), R.string.confirm_exit,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onSync(View view) {

		// The button's context is captured here because the progress dialog is built later, inside
		// the listener.
		final Context context = view.getContext();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.confirm_update_journeys);
		dialogBuilder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The spinner is cancelable, so the user may dismiss it before the sync
						// ends; the receiver therefore checks isShowing before dismissing it.
						progressDialog = new ProgressDialog(context);
						progressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setMessage(getText(R.string.please_wait));
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(true);
						progressDialog.show();
						// Completion comes back as the SYNC_GIRA_DB_COMPLETED broadcast handled by
						// MainSyncBroadcastReceiver.
						Intent intent = new Intent(
								"gira.intent.action.SYNC_GIRA_DB");
						intent.setPackage(getPackageName());
						startService(intent);

					}
				});
		// Cancel does nothing beyond closing the dialog, so no sync starts.
		dialogBuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialogBuilder.create().show();
	}

	public void onProducts(View view) {
		Intent intent = new Intent(this, SearchProductActivity.class);
		startActivity(intent);
	}

	public void onAll(View view) {
		toastDownloadPrompt();
		Intent intent = new Intent(this, JourneysActivity.class);
		startActivity(intent);
	}

	public void onToday(View view) {
		Date date = new Date();
		// The facade returns the journey covering today, or null, in which case only a toast is
		// shown.
		Journey journey = facade.getJourneyOfDate(date);
		if (journey != null) {

			ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
			// If no day matches today, index 0 opens the first day. Example: days on the 3rd, 4th
			// and 5th with today the 4th gives index 1.
			int currentIndex = 0;
			int i = 0;
			// Only the year, month and day-of-month fields are compared, so the time of day on the
			// travel date does not matter.
			for (Day day : journey.getDays()) {
				if (day.getTravelDate().getYear() == date.getYear()
						&& day.getTravelDate().getMonth() == date.getMonth()
						&& day.getTravelDate().getDate() == date.getDate()) {
					currentIndex = i;
					break;
				}
				i++;
			}
			// The days are copied into an ArrayList because it is Serializable and can travel as
			// an intent extra.
			subjects.addAll(journey.getDays());

			Intent intent = new Intent(this, DayActivity.class);
			intent.putExtra("subjects", subjects);
			intent.putExtra("currentIndex", currentIndex);
			startActivity(intent);

		} else {
			Toast.makeText(getApplication(), R.string.no_today_journey,
					Toast.LENGTH_SHORT).show();
		}

	}

	public void onUser(View view) {
		Intent intent = new Intent(this, UserCenterActivity.class);
		startActivity(intent);
	}

	public void onNearby(View view) {
		UserFactory userFactory = (UserFactory) ((GirandroidApplication) getApplication())
				.getGirandroidFactory("USER_FACTORY");
		UserFacade userFacade = (UserFacade) userFactory.getFacade();
		// Nearby users need an active user, which is passed on as the "user" extra; without one a
		// suggestion toast is shown instead.
		User user = userFacade.findActiveUser();
		if (user != null) {
			Intent intent = new Intent(this, NearbyUserActivity.class);
			intent.putExtra("user", user);
			startActivity(intent);
		} else {
			Toast.makeText(this,
					getString(R.string.no_active_user_suggestion),
					Toast.LENGTH_LONG).show();
		}
	}

	public void onFavorite(View view) {
		Intent intent = new Intent(this, FavoriteActivity.class);
		startActivity(intent);
	}

	public void onSearch(View view) {
		Intent intent = new Intent(this, SearchActivity.class);
		startActivity(intent);
	}

	public void onRescue(View view) {
		Intent intent = new Intent(this, BtripComplaintActivity.class);
		boolean compliantFlag = true;
		long locationid = -3;
		// The complaint screen is opened with the flag set and location id -3.
		intent.putExtra("compliantflag", compliantFlag);
		intent.putExtra("locationid", locationid);
		startActivity(intent);
	}

	public void onRecommend(View view) {

		// -1: 无可用网络
		if (NetworkUtil.getNetworkType(this) == -1) {
			// Without a network only an alert is shown and RecommendActivity is not started.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.networks_not_available);
			builder.setPositiveButton(R.string.confirm, null);
			builder.create().show();
		} else {
			Intent intent = new Intent(this, RecommendActivity.class);
			startActivity(intent);
		}

	}

	public void onMore(View view) {
		Intent intent = new Intent(this, SettingBaseActivity.class);
		startActivity(intent);
	}

	public void onCommodity(View view) {
		// Same network gate as onRecommend, here guarding CommodityActivity.
		if (NetworkUtil.getNetworkType(this) == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.networks_not_available);
			builder.setPositiveButton(R.string.confirm, null);
			builder.create().show();
		} else {
			Intent intent = new Intent(this, CommodityActivity.class);
			startActivity(intent);
		}
	}

	public void onLocations(View view) {
		Intent intent = new Intent(this, SearchSceneryRegionActivity.class);
		startActivity(intent);
	}

	public void onRoom(View view) {
		// The five location handlers differ only in the single code placed in the "types" array
		// for LocationBaseActivity; each shows the download prompt first but navigates either way.
		toastDownloadPrompt();
		Intent intent = new Intent(this, LocationBaseActivity.class);
		int[] types = new int[] { 2 };
		intent.putExtra("types", types);
		startActivity(intent);
	}

	public void onEat(View view) {
		toastDownloadPrompt();
		Intent intent = new Intent(this, LocationBaseActivity.class);
		int[] types = new int[] { 1 };
		intent.putExtra("types", types);
		startActivity(intent);
	}

	public void onShopping(View view) {
		toastDownloadPrompt();
		Intent intent = new Intent(this, LocationBaseActivity.class);
		int[] types = new int[] { 4 };
		intent.putExtra("types", types);
		startActivity(intent);
	}

	public void onFun(View view) {
		toastDownloadPrompt();
		Intent intent = new Intent(this, LocationBaseActivity.class);
		int[] types = new int[] { 5 };
		intent.putExtra("types", types);
		startActivity(intent);
	}

	public void onTraffic(View view) {
		toastDownloadPrompt();
		Intent intent = new Intent(this, LocationBaseActivity.class);
		int[] types = new int[] { 3 };
		intent.putExtra("types", types);
		startActivity(intent);

	}

	public void onDownload(View view) {
		Intent intent = new Intent(this, DownloadActivity.class);
		startActivity(intent);
	}

	private void toastDownloadPrompt() {
		// Only a hint: a toast appears when the facade reports that not everything is downloaded,
		// and the caller continues regardless.
		if (!facade.allDownloaded()) {
			Toast.makeText(this, getText(R.string.download_prompt),
					Toast.LENGTH_SHORT).show();
		}
	}

	private class MainSyncBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "MainSyncBroadcastReceiver.onReceive: " + intent);
			// The field is nulled after dismissing, so a later broadcast does not touch a dialog
			// that is already closed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			String error = intent.getStringExtra("error");
			// A missing or empty "error" extra means success; otherwise the error text itself is
			// shown.
			if (TextUtils.isEmpty(error)) {
				Toast.makeText(getApplication(), R.string.synchronize_complete,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
