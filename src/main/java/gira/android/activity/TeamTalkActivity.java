/*
 * Loads the group talk page in an embedded WebView with JavaScript enabled. The URL is
 * BASE_TEAM_TALK_URL followed by the journey_id extra, and a missing extra appends -1.
 */
package gira.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidConfig;
import gira.android.R;

/**
 * The group's talk page (extra journey_id, the group's id) in a WebView.
 */
public class TeamTalkActivity extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_talk_webview);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.team_talk_title);
		WebView webView = (WebView) findViewById(R.id.teamtalkwebview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(GirandroidConfig.BASE_TEAM_TALK_URL + getIntent().getLongExtra("journey_id", -1));
	}

	public void onHome(View view) {
		finish();
	}
}
