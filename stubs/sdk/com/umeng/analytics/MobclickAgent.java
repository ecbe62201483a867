/*
 * Stand-in for the Umeng SDK, which no registry serves, with only the members the app calls.
 */
package com.umeng.analytics;

import android.content.Context;

/** Analytics: records nothing. */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
