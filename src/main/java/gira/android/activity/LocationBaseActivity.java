/*
 * Builds a locations screen on the journey base: hides the edit, hand-drawing, sync, map and
 * team-member header buttons, then adds three tabs that each open LocationsTab with the same types
 * filter and a different sort order.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gira.android.R;

/**
 * 带locations tab的locations基类
 *
 */
public class LocationBaseActivity extends JourneyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout llEdit = (LinearLayout) findViewById(R.id.btnEdit);
		LinearLayout llHanddrawingMap = (LinearLayout) findViewById(R.id.btnHandDrawing);	
		LinearLayout llSync = (LinearLayout) findViewById(R.id.btnSync);
		LinearLayout llGoogleMap = (LinearLayout) findViewById(R.id.btnGoogleMap);
		LinearLayout llTeamMember = (LinearLayout) findViewById(R.id.btnTeamMember);
		
		ImageView ivLine2 = (ImageView) findViewById(R.id.header_seperate_line2);
		ImageView ivLine3 = (ImageView) findViewById(R.id.header_seperate_line3);
		llEdit.setVisibility(View.GONE);
		llHanddrawingMap.setVisibility(View.GONE);
		llSync.setVisibility(View.GONE);
		llGoogleMap.setVisibility(View.GONE);
		llTeamMember.setVisibility(View.GONE);
		ivLine2.setVisibility(View.GONE);
		ivLine3.setVisibility(View.VISIBLE);
		// Passed unchanged to every tab; if the launching intent has no "types" extra this is null
		// and each tab receives null.
		int[] types = getIntent().getIntArrayExtra("types");
		
		// Tabs are added in the order name, distance, rating, so name is at index 0; only the
		// sort_type string differs between the three intents.
		Intent locationsSortByNameIntent = new Intent(this, LocationsTab.class);
		locationsSortByNameIntent.putExtra("types", types);
		locationsSortByNameIntent.putExtra("sort_type", "name");
		addTab("locations_sort_by_name", getResources().getString(R.string.locations_sort_by_name), getResources().getDrawable(R.drawable.tab_location_sort_name), locationsSortByNameIntent);

		
		Intent locationsSortByDistanceIntent = new Intent(this, LocationsTab.class);
		locationsSortByDistanceIntent.putExtra("types", types);
		locationsSortByDistanceIntent.putExtra("sort_type", "distance");
		addTab("locations_sort_by_distance", getResources().getString(R.string.locations_sort_by_distance), getResources().getDrawable(R.drawable.tab_location_sort_distance), locationsSortByDistanceIntent);

		
		Intent locationsSortByRatingIntent = new Intent(this, LocationsTab.class);
		locationsSortByRatingIntent.putExtra("types", types);
		locationsSortByRatingIntent.putExtra("sort_type", "rating");
		addTab("locations_sort_by_rating", getResources().getString(R.string.locations_sort_by_rating), getResources().getDrawable(R.drawable.tab_location_sort_region), locationsSortByRatingIntent);
	}

}
