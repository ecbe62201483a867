/*
 * Shows the user's favourites in an expandable list, fetching journey, location and product
 * favourites from the user facade and handing them to a FavouriteItemExpandableAdapter, which also
 * handles child clicks. Groups with children are expanded, and when all three are empty the list
 * is hidden and an empty-state container shown instead. onItemClick opens LocationActivity or
 * JourneyActivity for a favourite whose record exists locally, or asks the user to sync. onHome
 * returns to MainActivity, and pause/resume are reported to analytics.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.facade.UserFacade;
import gira.android.view.FavouriteItemExpandableAdapter;
import gira.domain.FavoriteItem;
import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.product.Product;

import java.util.ArrayList;

public class FavoriteActivity extends TrackedActivity implements AdapterView.OnItemClickListener {
	private ExpandableListView lvFavoriteItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite);
		lvFavoriteItems = (ExpandableListView) findViewById(R.id.lvFavoriteItems);
		//transparent cache color and selector
		lvFavoriteItems.setCacheColorHint(0);
		lvFavoriteItems.setSelector(android.R.color.transparent);
		
		UserFacade userFacade = (UserFacade) ((GirandroidApplication)getApplication()).getGirandroidFactory("USER_FACTORY").getFacade();
		// Each query is keyed by a fully qualified class name, the same value onItemClick compares
		// against FavoriteItem.get_class.
		FavoriteItem[] journeyItems = userFacade.getAllFavouritesByItemClass(Journey.class.getName());
		FavoriteItem[] locationItems = userFacade.getAllFavouritesByItemClass(Location.class.getName());
		FavoriteItem[] productItems = userFacade.getAllFavouritesByItemClass(Product.class.getName());
		
		FavouriteItemExpandableAdapter adapter = new FavouriteItemExpandableAdapter(this);
		adapter.reset(journeyItems, locationItems, productItems);
		lvFavoriteItems.setAdapter(adapter);
		//child clicks are handled by the adapter
		lvFavoriteItems.setOnChildClickListener(adapter);
		lvFavoriteItems.setCacheColorHint(0);
		
		// Groups are probed by index 0 to 2, and only those with children start expanded.
		if (adapter.getChildrenCount(0) != 0)
			lvFavoriteItems.expandGroup(0);
		if (adapter.getChildrenCount(1) != 0)
			lvFavoriteItems.expandGroup(1);
		if (adapter.getChildrenCount(2) != 0)
			lvFavoriteItems.expandGroup(2);
		//no favourites at all: show the empty hint instead of the list
		if (adapter.getChildrenCount(0) == 0 && adapter.getChildrenCount(1) == 0 && adapter.getChildrenCount(2) == 0) {
			LinearLayout llContainer = (LinearLayout) findViewById(R.id.llContainer);
			llContainer.setVisibility(View.VISIBLE);
			lvFavoriteItems.setVisibility(View.GONE);
		}
	}
	
	public void onHome(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainActivity instead of stacking a
		// new one on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FavoriteItem favItem = (FavoriteItem) parent.getAdapter().getItem(position);
		GirandroidApplication application = (GirandroidApplication) getApplication();
		
		// Only location and journey favourites are handled; any other class, such as a product,
		// does nothing.
		if (Location.class.getName().equals(favItem.get_class())) {
			MapFacade mapFacade = (MapFacade) application.getGirandroidFactory(" MAP_FACTORY").getFacade();
			Location location = mapFacade.findLocationById(favItem.getItemId());
			if (location != null) {
				Intent intent = new Intent(this,LocationActivity.class);
				ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
				subjects.add(location);
				// LocationActivity receives a one-element "subjects" list holding the location.
				intent.putExtra("subjects", subjects);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.please_sync_to_see_favorite), Toast.LENGTH_SHORT).show();
			}
		} else if (Journey.class.getName().equals(favItem.get_class())) {
			JourneyFacade journeyFacade = (JourneyFacade) application.getGirandroidFactory("JOURNEY_FACTORY").getFacade();
			Journey journey = journeyFacade.getJourney(favItem.getItemId());
			if (journey != null) {
				Intent intent = new Intent(this,JourneyActivity.class);
				// JourneyActivity receives only the journey id, under the "_id" key.
				intent.putExtra("_id", journey.getId());
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.please_sync_to_see_favorite), Toast.LENGTH_SHORT).show();
			} 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so analytics sees each visible session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
