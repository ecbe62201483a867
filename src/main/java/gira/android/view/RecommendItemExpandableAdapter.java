/*
 * Feeds an expandable list with two fixed groups: group 0 holds recommended journeys and group 1
 * recommended locations. reset copies new result arrays into the two lists and refreshes the view.
 * Child rows reuse the favorites row layout, showing a bracketed type tag and the item name. A
 * child click looks for the item in the local facades and opens its screen when found. Otherwise,
 * if the network is available, it starts a task to fetch the item remotely.
 */
package gira.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.JourneyActivity;
import gira.android.activity.LocationActivity;
import gira.android.asynctask.GetRemoteJourneyTask;
import gira.android.asynctask.GetRemoteLocationTask;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.util.NetworkUtil;
import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.map.Map;
import gira.domain.pojo.RecommendResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class RecommendItemExpandableAdapter extends BaseExpandableListAdapter
		implements OnChildClickListener {
	/**
	 * Backs group 0; getChild and getChildrenCount choose the list by group index.
	 */
	private ArrayList<RecommendResult> recommendJourneyItems = new ArrayList<RecommendResult>();
	private ArrayList<RecommendResult> recommendLocationItems = new ArrayList<RecommendResult>();
	private Context context;

	public RecommendItemExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears both lists before copying, so a null array leaves its group empty rather than keeping
	 * old items. notifyDataSetChanged then redraws the list.
	 */
	public void reset(RecommendResult[] recommendJourneyResult,
			RecommendResult[] recommendLocationResult) {
		recommendJourneyItems.clear();
		if (recommendJourneyResult != null)
			for (RecommendResult e : recommendJourneyResult) {
				recommendJourneyItems.add(e);
			}

		recommendLocationItems.clear();
		if (recommendLocationResult != null)
			for (RecommendResult e : recommendLocationResult) {
				recommendLocationItems.add(e);
			}
		this.notifyDataSetChanged();
	}

	/**
	 * Group 0 maps to journeys and group 1 to locations, and any other group index yields null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0)
			return recommendJourneyItems.get(childPosition);
		else if (groupPosition == 1)
			return recommendLocationItems.get(childPosition);

		return null;
	}

	/**
	 * The id is only the child position, so the first child of each group shares id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds the holder only for a freshly inflated row, and recycled rows supply it from their
	 * tag. Every call then rewrites the text and hides llFavorite, since this layout is shared
	 * with the favorites list.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorite_list_item, null);
			AdapterViewHolder holder = new AdapterViewHolder();
			holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.llFavorite = (LinearLayout) convertView
					.findViewById(R.id.llFavorite);
			convertView.setTag(holder);
		}
		AdapterViewHolder holder = (AdapterViewHolder) convertView.getTag();
		RecommendResult item = (RecommendResult) getChild(groupPosition,
				childPosition);
		// The tag depends on item.get_class() matching the fully qualified name of Location or
		// Journey. A location gives "[" + location string + "]", and any other class leaves the
		// tag empty.
		String tvClass = "";
		if (Location.class.getName().equals(item.get_class())) {
			tvClass = "[" + context.getString(R.string.location) + "]";
		} else if (Journey.class.getName().equals(item.get_class())) {
			tvClass = "[" + context.getString(R.string.journey) + "]";
		}
		holder.tvClass.setText(tvClass);
		holder.tvName.setText(item.getName());
		holder.tvName.setTextColor(Color.BLACK);
		holder.llFavorite.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group index other than 0 or 1 reports no children.
		if (groupPosition == 0)
			return recommendJourneyItems.size();
		else if (groupPosition == 1)
			return recommendLocationItems.size();

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Always two groups, even when one or both lists are empty.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Sets the group title by position and chooses the flag icon from isExpanded on every call.
	 * The black text colour is applied only when the row is first inflated, because recycled rows
	 * keep it.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		AdapterGroupViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.favorite_group_item, null);
			holder = new AdapterGroupViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvName.setTextColor(Color.BLACK);
			holder.ivFlag = (ImageView) convertView.findViewById(R.id.ivFlag);
			convertView.setTag(holder);
		} else {
			holder = (AdapterGroupViewHolder) convertView.getTag();
		}

		if (groupPosition == 0) {
			holder.tvName.setText(R.string.recommend_journey);
		} else if (groupPosition == 1) {
			holder.tvName.setText(R.string.recommend_location);
		}
		if (isExpanded) {
			holder.ivFlag.setImageDrawable(context.getResources().getDrawable(
					R.drawable.list_item_expand_flag));
		} else {
			holder.ivFlag.setImageDrawable(context.getResources().getDrawable(
					R.drawable.list_item_unexpand_flag));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	protected void showToast(String message) {
		Toast toast = Toast.makeText(context, message, 3000);
		toast.show();
	}

	/**
	 * For a location found locally, the item is fetched remotely only when it has a DOWNLOADMAPID
	 * property, no maps, and a network connection. Otherwise LocationActivity opens with a
	 * one-element subjects list. A location or journey missing locally is fetched only when
	 * online, and offline nothing happens. Journeys found locally open JourneyActivity by _id.
	 * Items of any other class do nothing, yet the click is always reported as handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		RecommendResult item = (RecommendResult) getChild(
				groupPosition, childPosition);
		GirandroidApplication application = (GirandroidApplication) this.context
				.getApplicationContext();
		if (Location.class.getName().equals(item.get_class())) {
			MapFacade facade = ((MapFacade) application.getGirandroidFactory(
					" MAP_FACTORY").getFacade());
			Location local = facade.findLocationById(item.getId());
			if (local != null) {
				// getMapsOfLocations takes a set, so the single location is wrapped in one.
				Set<Location> localSet = new LinkedHashSet<Location>();
				localSet.add(local);
				Map[] maps = facade.getMapsOfLocations(localSet);
				if (local.getProp("DOWNLOADMAPID") != null
						&& (maps == null || maps.length == 0)
						&& NetworkUtil.getNetworkType(context) != -1) {
					GetRemoteLocationTask getLocationTask = new GetRemoteLocationTask(
							this.context);
					getLocationTask.execute(local.getId());
				} else {
					Intent intent = new Intent(this.context,
							LocationActivity.class);
					ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
					subjects.add(local);
					intent.putExtra("subjects", subjects);
					this.context.startActivity(intent);
				}
			} else {
				if (NetworkUtil.getNetworkType(context) != -1) {
					GetRemoteLocationTask getLocationTask = new GetRemoteLocationTask(
							this.context);
					getLocationTask.execute(item.getId());
				}
			}
		} else if (Journey.class.getName().equals(item.get_class())) {
			JourneyFacade facade = ((JourneyFacade) application
					.getGirandroidFactory("JOURNEY_FACTORY").getFacade());
			Journey journey = facade.getJourney(item.getId());
			if (journey != null) {
				Intent intent = new Intent(this.context, JourneyActivity.class);
				intent.putExtra("_id", journey.getId());
				this.context.startActivity(intent);
			} else {
				if (NetworkUtil.getNetworkType(context) != -1) {
					GetRemoteJourneyTask getJourneyTask = new GetRemoteJourneyTask(
							this.context);
					getJourneyTask.execute(item.getId());
				}
			}
		}

		return true;
	}

	/**
	 * Caches the group row's views in its tag so findViewById runs only once per inflated row.
	 */
	private static class AdapterGroupViewHolder {
		public TextView tvName;
		public ImageView ivFlag;
	}

	/**
	 * Caches the child row's views, including the favorites area that getChildView hides.
	 */
	private static class AdapterViewHolder {
		public TextView tvClass;
		public TextView tvName;
		public LinearLayout llFavorite;
	}

}
