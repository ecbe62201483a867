/*
 * Shows the current Day from the base class's subject list as three tabs and hides the toolbar
 * buttons that do not apply to a day. Flinging moves through the same list by starting this
 * activity again at the neighbouring index and finishing the current one. At either end of the
 * list the base class handles the fling.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gira.android.R;
import gira.domain.Day;

/**
 * A day of a journey: its summary, details and locations, flinging to the previous and next day.
 */
public class DayActivity extends JourneyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Day day = (Day) getCurrentSubject();
		// With no day, no tabs are added, but the buttons below are still hidden.
		if (day != null) {
			setTitle(day.getName());
			addTab("summary", getResources().getString(R.string.summary),
					getResources().getDrawable(R.drawable.tab_summary), new Intent(this, SummaryTab.class));
			addTab("details", getResources().getString(R.string.details),
					getResources().getDrawable(R.drawable.tab_details), new Intent(this, DetailsTab.class));
			addTab("location", getResources().getString(R.string.location),
					getResources().getDrawable(R.drawable.tab_location), new Intent(this, LocationsTab.class));
		}
		int[] hidden = { R.id.btnDownload, R.id.btnTeamMember, R.id.btnHandDrawing, R.id.btnSync,
				R.id.btnGoogleMap, R.id.btnEdit };
		for (int id : hidden) {
			findViewById(id).setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean onFlingPrev() {
		// Example: at index 0 there is no previous day, so the fling goes to JourneyBaseActivity.
		return currentIndex > 0 ? showDay(currentIndex - 1) : super.onFlingPrev();
	}

	@Override
	protected boolean onFlingNext() {
		return currentIndex + 1 < subjects.size() ? showDay(currentIndex + 1) : super.onFlingNext();
	}

	private boolean showDay(int index) {
		Intent intent = new Intent(this, DayActivity.class);
		intent.putExtra("subjects", subjects);
		intent.putExtra("currentIndex", index);
		startActivity(intent);
		// Finishing keeps a single DayActivity on the back stack however many days are flung
		// through.
		finish();
		return true;
	}
}
