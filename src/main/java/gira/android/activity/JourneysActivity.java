/*
 * Builds the journeys screen on top of JourneyBaseActivity. It hides the map, edit, hand-drawing,
 * team-member and Google map buttons and sets the title to all journeys. It then adds two tabs
 * that each run JourneyListActivity, one with type 2 for group journeys and one with type 3 for
 * the user's own.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gira.android.R;

public class JourneysActivity extends JourneyBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout ivMap = (LinearLayout) findViewById(R.id.btnMap);
		LinearLayout ivEdit = (LinearLayout) findViewById(R.id.btnEdit);
		LinearLayout ivHandDrawing = (LinearLayout) findViewById(R.id.btnHandDrawing);
		LinearLayout ivTeamMember = (LinearLayout) findViewById(R.id.btnTeamMember);
		LinearLayout ivGoogleMap = (LinearLayout) findViewById(R.id.btnGoogleMap);
		
		ivMap.setVisibility(View.GONE);
		ivEdit.setVisibility(View.GONE);
		ivHandDrawing.setVisibility(View.GONE);
		ivTeamMember.setVisibility(View.GONE);
		ivGoogleMap.setVisibility(View.GONE);
		
		TextView tvJourneyTitle = (TextView) findViewById(R.id.tvTitle);
		tvJourneyTitle.setText(R.string.all_journeys);

		// Each tab gets its own intent because the "type" extra decides which journeys that list
		// loads through getJourneysOfType.
		Intent intent = new Intent(this, JourneyListActivity.class);
		intent.putExtra("type", 2 );
		addTab("GroupJourneys", getResources().getString(
				R.string.my_group_journeys), getResources().getDrawable(
				R.drawable.tab_group_journey), intent);

		Intent intent1 = new Intent(this, JourneyListActivity.class);
		intent1.putExtra("type", 3 );
		addTab("MyJourneys", getResources().getString(
				R.string.my_self_journeys), getResources().getDrawable(
				R.drawable.tab_self_journey), intent1);
	}
}
