package gira.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import giraserv.GiraWebServ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): starts the backend stand-in, launches the app as the launcher does, runs the services it starts and prints what the
 * main screen shows. Run it alone: mvn test -Dtest=GirandroidStart
 */
@RunWith(RobolectricTestRunner.class)
public class GirandroidStart {

	@Test
	public void start() throws Exception {
		// The backend is started before launch so that requests made by the app and its started
		// services find it up.
		GiraWebServ.start();
		Activity main = AppRunner.launch();
		System.out.println("== services run: " + AppRunner.runStartedServices());
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		print(main.getWindow().getDecorView());
	}

	/**
	 * Prints visible TextViews depth-first in child order. A hidden TextView is skipped, but a
	 * hidden ViewGroup's children are still visited.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
