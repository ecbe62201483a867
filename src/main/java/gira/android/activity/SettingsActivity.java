/*
 * Preference screen backed by the shared preferences named gira_settings, the same file
 * SplashActivity reads at startup. Changes to the guide distance and journey notification settings
 * are forwarded at once to in-app services or a broadcast. Taps on the About and Synchronize
 * entries are recognized by title. Synchronizing shows a spinner kept in progressDialog;
 * JourneySyncBroadcastReceiver, registered only between onResume and onPause, dismisses it when
 * the completion broadcast arrives and reports the result.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import gira.android.R;

public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private static final String TAG = SettingsActivity.class.getSimpleName();
	private JourneySyncBroadcastReceiver syncReceiver;
	private ProgressDialog progressDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before addPreferencesFromResource, so the loaded preferences read and write
		// this named file instead of the default one.
		getPreferenceManager().setSharedPreferencesName("gira_settings");
		addPreferencesFromResource(R.xml.settings);
		findPreference("guideDistance").setOnPreferenceChangeListener(this);
		findPreference("journeyNotification").setOnPreferenceChangeListener(this);
		syncReceiver = new JourneySyncBroadcastReceiver();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean ret = false;
		if (preference.getKey().equals("guideDistance")) {
			if (Integer.parseInt(newValue.toString()) != -1) {  //不等于没有
				Intent intent = new Intent("gira.intent.action.POSITION_TRACK_START");
				intent.setPackage(getPackageName());
				startService(intent);
			} else {
				Intent intent = new Intent("gira.intent.action.POSITION_TRACK_STOP");
				intent.setPackage(getPackageName());
				startService(intent);
			}
			ret = true;
		}else if(preference.getKey().equals("journeyNotification")){
			Intent intent = new Intent("gira.intent.action.RESET_ITEM_NOTIFICATION");
			this.sendBroadcast(intent);
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		boolean ret = true;
		// Entries are matched by comparing their titles with string resources, so changing a title
		// in the settings XML changes which branch runs. Returning true marks the click as
		// handled; other entries fall through to the default handling.
		if (this.getText(R.string.about).equals(preference.getTitle())) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if (this.getText(R.string.synchronize).equals(preference.getTitle())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_update_journeys);
			builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Kept in a field so the receiver can dismiss it when the sync service reports
					// back; it is cancelable so the user can leave without waiting.
					progressDialog = new ProgressDialog(SettingsActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getText(R.string.please_wait));
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.show();
					Intent intent = new Intent("gira.intent.action.SYNC_GIRA_DB");
					intent.setPackage(getPackageName());
					startService(intent);
				}
				
			});
			builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
				
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			ret = super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This pairs with the registration in onResume; Android throws if a receiver is
		// unregistered without having been registered.
		unregisterReceiver(syncReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("gira.intent.action.SYNC_GIRA_DB_COMPLETED");
		registerReceiver(syncReceiver, filter);
		MobclickAgent.onResume(this);
	}

	private class JourneySyncBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "JourneySyncBroadcastReceiver.onReceive: " + intent);
			// Clears the spinner if it is still showing, then toasts the error extra or, when that
			// is missing or empty, the completion message.
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			String error = intent.getStringExtra("error");
			if(TextUtils.isEmpty(error)){
				Toast.makeText(getApplication(), R.string.synchronize_complete, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
			}
		}
		
	}

}
