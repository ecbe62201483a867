/*
 * Stand-in for Google Analytics' EasyTracking TrackedActivity, which no registry serves: an Activity and nothing more.
 */
package com.google.android.apps.analytics.easytracking;

import android.app.Activity;

public class TrackedActivity extends Activity {
}
