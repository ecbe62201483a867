/*
 * Backs a two-group expandable list of favorites: group 0 lists journey items and group 1 lists
 * location items, and reset fills both. Each child row shows a bracketed type label, the item
 * name, and either a remove control or a progress bar, chosen by the item's client status. Tapping
 * the remove control runs a FavoriteTask that reports back to this adapter: onFavoriteFired marks
 * the item busy, and onFavoriteDone drops it from its list and shows a toast. Both callbacks end
 * with notifyDataSetChanged so the rows redraw. Clicking a child opens the journey or location
 * screen when the object is found through the application's facades; otherwise it starts a remote
 * fetch, but only if a network is available.
 */
package gira.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.JourneyActivity;
import gira.android.activity.LocationActivity;
import gira.android.asynctask.FavoriteTask;
import gira.android.asynctask.GetRemoteJourneyTask;
import gira.android.asynctask.GetRemoteLocationTask;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.util.NetworkUtil;
import gira.domain.FavoriteItem;
import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.map.Map;
import gira.domain.product.Product;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class FavouriteItemExpandableAdapter extends BaseExpandableListAdapter
		implements FavoriteTask.FavoriteTaskListener, ExpandableListView.OnChildClickListener {

	/**
	 * Children of group 0, read by getChild and getChildrenCount and pruned by onFavoriteDone.
	 */
	private ArrayList<FavoriteItem> favoriteJourneyItems = new ArrayList<FavoriteItem>();

	/**
	 * Children of group 1, used the same way as the journey list.
	 */
	private ArrayList<FavoriteItem> favoriteLocationItems = new ArrayList<FavoriteItem>();

	/**
	 * Used to inflate rows, resolve strings, show toasts, reach the application facades and start
	 * activities.
	 */
	private Context context;

	public FavouriteItemExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears both lists and refills them with the array elements in order. A null array leaves
	 * that group empty instead of throwing.
	 */
	public void reset(FavoriteItem[] journeyItems, FavoriteItem[] locationItems,
			FavoriteItem[] productItems) {
		favoriteJourneyItems.clear();
		if (journeyItems != null)
			for (FavoriteItem item : journeyItems) {
				favoriteJourneyItems.add(item);
			}
		favoriteLocationItems.clear();
		if (locationItems != null)
			for (FavoriteItem item : locationItems) {
				favoriteLocationItems.add(item);
			}
		// Without this call the list view keeps showing the old rows and counts.
		this.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Maps the group position to its backing list; any group position other than 0 or 1 yields
		// null.
		if (groupPosition == 0)
			return favoriteJourneyItems.get(childPosition);
		else if (groupPosition == 1) {
			return favoriteLocationItems.get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the child position, so the first child of each group has id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View contentView, ViewGroup parent) {
		// Inflation and view lookups happen only for new rows; a recycled row brings its holder
		// back through its tag.
		if (contentView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.favorite_list_item, null);
			AdapterViewHolder holder = new AdapterViewHolder();

			holder.rlFavorite = (RelativeLayout) contentView.findViewById(R.id.rlFavorite);
			holder.ivFavoriteFrom = (ImageView) contentView.findViewById(R.id.ivFavoriteFrom);
			holder.tvClass = (TextView) contentView.findViewById(R.id.tvClass);
			holder.tvName = (TextView) contentView.findViewById(R.id.tvName);
			holder.llFavorite = (LinearLayout) contentView.findViewById(R.id.llFavorite);
			holder.llToFavotite = (LinearLayout) contentView
					.findViewById(R.id.llToFavourite);
			holder.pbFavoriting = (ProgressBar) contentView
					.findViewById(R.id.pbFavoriting);
			holder.ivFavorite = (ImageView) contentView
					.findViewById(R.id.ivFavorite);

			contentView.setTag(holder);
		}
		// Valid for both fresh and recycled rows, because every row carries a holder in its tag.
		AdapterViewHolder holder = (AdapterViewHolder) contentView.getTag();
		FavoriteItem favoriteItem = (FavoriteItem) this.getChild(groupPosition,
				childPosition);

		// Stays empty when the item's class name matches none of the three domain classes, so the
		// row shows no label.
		String searchClass = "";
		// get_class is compared with the fully qualified name, for example gira.domain.Location
		// for a location favorite.
		if (Location.class.getName().equals(favoriteItem.get_class())) {
			searchClass = "["
					+ context.getString(R.string.location) + "]";
		} else if (Journey.class.getName().equals(favoriteItem.get_class())) {
			searchClass = "["
					+ context.getString(R.string.journey) + "]";
		} else if (Product.class.getName().equals(favoriteItem.get_class())) {
			searchClass = "["
					+ context.getString(R.string.product) + "]";

		}
		holder.tvClass.setText(searchClass);
		holder.tvName.setText(favoriteItem.getName());
		// status 5: a favorite task for this item is still running
		if (favoriteItem.getClientStatus() == 5) {
			// While a task is running, the remove control is hidden so a second remove cannot be
			// started for the same item.
			holder.llToFavotite.setVisibility(View.GONE);
			holder.pbFavoriting.setVisibility(View.VISIBLE);
		} else {
			holder.llToFavotite.setVisibility(View.VISIBLE);
			holder.pbFavoriting.setVisibility(View.GONE);
			// The item is kept on the view as its tag, so a click reads whichever item the
			// recycled row is currently bound to.
			holder.llToFavotite.setTag(favoriteItem);
			holder.llToFavotite.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					FavoriteItem item = (FavoriteItem) v.getTag();
					FavoriteTask favoriteTask = new FavoriteTask(context, item);
					// Registers this adapter so the task's fired and done callbacks update the
					// busy state and the lists.
					favoriteTask.addFavoriteTaskListener(FavouriteItemExpandableAdapter.this);
					// command 3: remove from favorites
					favoriteTask.execute(Integer.valueOf(3));
				}
			});
		}
		return contentView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0)
			return favoriteJourneyItems.size();
		else if (groupPosition == 1) {
			return favoriteLocationItems.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// The group count is fixed at two, whatever the list contents.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View contentView, ViewGroup parent) {
		if (contentView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.favorite_group_item, null);
			AdapterGroupViewHolder holder = new AdapterGroupViewHolder();

			holder.tvName = (TextView) contentView.findViewById(R.id.tvName);
			holder.ivFlag = (ImageView) contentView.findViewById(R.id.ivFlag);
			contentView.setTag(holder);
		}
		AdapterGroupViewHolder holder;
		holder = (AdapterGroupViewHolder) contentView.getTag();
		if (groupPosition == 0)
			holder.tvName.setText(R.string.favorite_journey);
		else if (groupPosition == 1)
			holder.tvName.setText(R.string.favorite_location);
		// The flag drawable tracks the group's expanded state on every bind, because recycled
		// views carry the previous state.
		if (isExpanded) {
			holder.ivFlag.setImageDrawable(context.getResources().getDrawable(
					R.drawable.list_item_expand_flag));
		} else {
			holder.ivFlag.setImageDrawable(context.getResources().getDrawable(
					R.drawable.list_item_unexpand_flag));
		}
		return contentView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class AdapterGroupViewHolder {
		public TextView tvName;
		public ImageView ivFlag;
	}

	private static class AdapterViewHolder {
		public RelativeLayout rlFavorite;
		public ImageView ivFavoriteFrom;
		public TextView tvClass;
		public TextView tvName;
		public LinearLayout llFavorite;
		public LinearLayout llToFavotite;
		public ProgressBar pbFavoriting;
		public ImageView ivFavorite;
	}

	@Override
	public void onFavoriteFired(FavoriteItem favoriteItem) {
		// Marks the item as busy so the next getChildView shows the progress bar instead of the
		// remove control.
		favoriteItem.setClientStatus(5);
		this.notifyDataSetChanged();
	}

	@Override
	public void onFavoriteDone(FavoriteItem favoriteItem, int command) {
		// The item is removed by matching its class name; a favorite of any other class stays in
		// both lists. List.remove drops only the first element that equals it.
		if (Location.class.getName().equals(favoriteItem.get_class())) {
			favoriteLocationItems.remove(favoriteItem);
		} else if (Journey.class.getName().equals(favoriteItem.get_class())) {
			favoriteJourneyItems.remove(favoriteItem);
		}
		this.notifyDataSetChanged();
		if (favoriteItem != null) {
			// Only commands 1 and 3 produce a toast; any other command updates the list silently.
			switch (command) {
				case 1: {
					showToast(context.getString(
							R.string.collect_create_success_prompt));
					break;
				}
				case 3: {
					showToast(context.getString(
							R.string.collect_remove_success_prompt));
					break;
				}

			}
		}
	}

	protected void showToast(String text) {
		Toast toast = Toast.makeText(context, text, 3000);
		toast.show();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// A location is opened locally unless it needs a remote fetch; a journey is opened locally
		// if the facade finds it.
		FavoriteItem favoriteItem = (FavoriteItem) this.getChild(groupPosition,
				childPosition);
		GirandroidApplication application = (GirandroidApplication) context
				.getApplicationContext();
		if (Location.class.getName().equals(favoriteItem.get_class())) {
			MapFacade mapFacade = (MapFacade) application
					.getGirandroidFactory(" MAP_FACTORY")
					.getFacade();
			Location location = mapFacade.findLocationById(favoriteItem.getItemId());
			if (location != null) {
				Set<Location> locations = new LinkedHashSet<Location>();
				locations.add(location);
				// Looks up the maps for this single location to decide whether its map data is
				// already present locally.
				Map[] maps = mapFacade.getMapsOfLocations(locations);
				// fetch the location remotely when its map is not downloaded yet and a network is available
				if (location.getProp("DOWNLOADMAPID") != null && (maps == null || maps.length == 0)
						&& NetworkUtil.getNetworkType(context) != -1) {
					new GetRemoteLocationTask(context)
							.execute(new Long[]{Long.valueOf(location.getId())});
				} else {
					// The location is passed as a one-element list under the "subjects" extra.
					Intent intent = new Intent(context, LocationActivity.class);
					ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
					subjects.add(location);
					intent.putExtra("subjects", subjects);
					context.startActivity(intent);
				}
			} else {
				// With no local location and no network, nothing happens, but the click is still
				// consumed.
				if (NetworkUtil.getNetworkType(context) != -1)
					new GetRemoteLocationTask(context)
							.execute(new Long[]{Long.valueOf(favoriteItem.getItemId())});
			}
		} else if (Journey.class.getName().equals(favoriteItem.get_class())) {
			JourneyFacade journeyFacade = (JourneyFacade) application
					.getGirandroidFactory(
							"JOURNEY_FACTORY")
					.getFacade();
			Journey journey = journeyFacade
					.getJourney(favoriteItem.getItemId());
			if (journey != null) {
				Intent intent = new Intent(context, JourneyActivity.class);
				// JourneyActivity receives only the journey id under "_id".
				intent.putExtra("_id", journey.getId());
				context.startActivity(intent);
			} else {
				if (NetworkUtil.getNetworkType(context) != -1)
					new GetRemoteJourneyTask(context)
							.execute(new Long[]{Long.valueOf(favoriteItem.getItemId())});
			}
		}
		// Returning true marks the click as handled for every child, whether or not anything was
		// opened.
		return true;
	}

}
