/*
 * Stand-in for the Umeng SDK, which no registry serves, with only the members the app calls.
 */
package com.umeng.api.sns;

import android.content.Context;
import android.content.Intent;

/** Share: hands the text to Android as an ACTION_SEND chooser. */
public class UMSnsService {

	public static void share(Context context, String text, Object listener) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
