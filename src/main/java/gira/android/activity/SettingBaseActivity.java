/*
 * Wraps SettingsActivity as the only tab of a TabHost and hides the tab strip, so the settings
 * appear under this screen's header. Home returns to an existing MainActivity. Umeng tracks the
 * session in onPause and onResume.
 */
package gira.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import gira.android.R;

/**
 * The "more" screen: a header around the settings.
 */
public class SettingBaseActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.setting_title);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("settings").setIndicator(getString(R.string.setting_title))
				.setContent(new Intent(this, SettingsActivity.class)));
		// With one tab there is nothing to switch to, so the strip is hidden.
		tabHost.getTabWidget().setVisibility(View.GONE);
	}

	public void onHome(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes the activities above a MainActivity already in the task, instead of
		// stacking a new one.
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
}
