package gira.android.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.R;

/**
 * The about screen: the app's name and version from its package, the company and its contact.
 */
public class AboutActivity extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always there
		}
		((TextView) findViewById(R.id.tvAppName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		((TextView) findViewById(R.id.tvAppVersion)).setText(getString(R.string.about_app_version, version));
		((TextView) findViewById(R.id.tvCompanyName)).setText(R.string.about_company_name);
		((TextView) findViewById(R.id.tvCompanyContact)).setText(R.string.about_company_contact);
	}
}
