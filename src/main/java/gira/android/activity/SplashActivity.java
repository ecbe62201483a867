/*
 * Shows a full-screen splash image for 3000 ms, then replaces itself with MainActivity while
 * starting background work. Each startup step sends an intent limited to this package. Clearing
 * dead downloads and app initialization always run. A data check runs when updatePush is on
 * (default true), and a notification reset is broadcast when journeyNotification is on (default
 * false). Position tracking starts when guideDistance is not -1, and a trial-user request is sent
 * when findSleepUser returns a user.
 */
package gira.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.android.factory.UserFactory;
import gira.domain.User;

public class SplashActivity extends TrackedActivity {
	private Handler handler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout view = new LinearLayout(this);
		view.setBackgroundResource(R.drawable.splash);
		setContentView(view);
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		}, 3000);

		Intent intentReset = new Intent("gira.intent.action.DOWNLOAD_CLEAR_DEAD");
		intentReset.setPackage(getPackageName());
		startService(intentReset);
		
		SharedPreferences sp = getSharedPreferences("gira_settings", MODE_PRIVATE);
		boolean updateData = sp.getBoolean("updatePush", true);
		if(updateData){
			Intent intent = new Intent("gira.intent.action.CHECK_DATA");
			intent.setPackage(getPackageName());
			startService(intent);
		}
		
		boolean journeyNotification = sp.getBoolean("journeyNotification", false);
		if(journeyNotification){
			Intent intent = new Intent("gira.intent.action.RESET_ITEM_NOTIFICATION");
			this.sendBroadcast(intent);
		}
		
		// The preference stores the distance as a string, and the default -1 leaves tracking off.
		int guideDistance = Integer.parseInt(sp.getString("guideDistance", "-1"));
		if(guideDistance != -1){
			Intent intent = new Intent("gira.intent.action.POSITION_TRACK_START");
			intent.setPackage(getPackageName());
			startService(intent);
		}
		
		Intent intentAppInit = new Intent("gira.intent.action.APP_INIT");
		intentAppInit.setPackage(getPackageName());
		startService(intentAppInit);
		
		UserFactory userFactory = (UserFactory)((GirandroidApplication) getApplication()).getGirandroidFactory("USER_FACTORY");
		UserFacade userFacade = (UserFacade) userFactory.getFacade();
		User user = userFacade.findSleepUser();
		if(user != null){
			Intent intent = new Intent("gira.intent.action.APPLY_TRIAL_USER");
			intent.setPackage(getPackageName());
			startService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayed launch, so leaving the splash early does not open MainActivity
		// afterward.
		handler.removeCallbacksAndMessages(null);
	}
	
}
