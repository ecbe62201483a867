/*
 * Shows a list of favourite items, each labelled with a bracketed type name and the item's name,
 * and lets the user start a favourite task from a row. reset replaces the list contents. A click
 * on a row's control runs a FavoriteTask with this adapter registered as its listener.
 * onFavoriteFired marks the item with status 5, so the next redraw swaps the control for a
 * progress bar. onFavoriteDone removes the item from the list and shows a message chosen by the
 * command code.
 */
package gira.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.R;
import gira.android.asynctask.FavoriteTask;
import gira.domain.FavoriteItem;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.product.Product;

import java.util.ArrayList;

public class FavoriteItemAdapter extends BaseAdapter implements FavoriteTask.FavoriteTaskListener {
	private Context context;
	private ArrayList<FavoriteItem> favoriteItems = new ArrayList<FavoriteItem>();
	public FavoriteItemAdapter(Context context) {		
		this.context = context;
	}
	@Override
	public int getCount() {
		return favoriteItems.size();
	}

	@Override
	public Object getItem(int position) {
		return favoriteItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position stands in as the id, so ids shift whenever an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = null;
		// The row is inflated only when no recycled view is supplied, and its holder is kept as
		// the tag for later reuse.
		if (convertView == null) {
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.favorite_list_item, null);
			holder = new AdapterViewHolder();			
			holder.rlFavorite = (RelativeLayout) convertView.findViewById(R.id.rlFavorite);
			holder.ivFavoriteFrom = (ImageView) convertView.findViewById(R.id.ivFavoriteFrom);
			holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.llFavorite = (LinearLayout) convertView.findViewById(R.id.llFavorite);
			holder.llToFavotite = (LinearLayout) convertView.findViewById(R.id.llToFavourite);
			holder.pbFavoriting = (ProgressBar) convertView.findViewById(R.id.pbFavoriting);
			holder.ivFavorite = (ImageView) convertView.findViewById(R.id.ivFavorite);
				
			convertView.setTag(holder);
		}
		holder = (AdapterViewHolder) convertView.getTag();
		// Guards against a position beyond the list; such a row is returned without rebinding.
		if (position < favoriteItems.size()) {
			FavoriteItem favoriteItem = (FavoriteItem) getItem(position);
			String sclass = "";
			// The type label comes from comparing the stored class name with fully qualified
			// domain class names; any other name leaves the label empty.
			if (Location.class.getName().equals(favoriteItem.get_class())) {
				sclass = "["+context.getString(R.string.location)+"]";
			} else if (Journey.class.getName().equals(favoriteItem.get_class())) {
				sclass = "["+context.getString(R.string.journey)+"]";
			} else if (Product.class.getName().equals(favoriteItem.get_class())) {
				sclass = "["+context.getString(R.string.product)+"]";
			}		
			holder.tvClass.setText(sclass);
			holder.tvName.setText(favoriteItem.getName());
			// status 5: a favourite request for this item is in progress
			if(favoriteItem.getClientStatus() == 5)
			{
				holder.llToFavotite.setVisibility(View.GONE);
				holder.pbFavoriting.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.llToFavotite.setVisibility(View.VISIBLE);
				holder.pbFavoriting.setVisibility(View.GONE);
				// Rebound on every call, because a recycled row must act on the item it now shows.
				holder.llToFavotite.setTag(favoriteItem);
				holder.llToFavotite.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						FavoriteItem clickedStar = (FavoriteItem) v.getTag();
						FavoriteTask favoriteTask = new FavoriteTask(context, clickedStar);
						favoriteTask.addFavoriteTaskListener(FavoriteItemAdapter.this);
						// Runs the task with the argument 3; the adapter learns of its start and
						// finish only through the listener callbacks.
						favoriteTask.execute(3);
					}
				});	
			}
		}
		return convertView;
	}
	/**
	 * Copies the array's elements into the list, so later changes to the array don't change the
	 * list; a null array leaves the list empty. It then asks the list to redraw.
	 */
	public void reset(FavoriteItem[] favoriteItems){ 
		this.favoriteItems.clear();
		if(favoriteItems!=null){
			for(FavoriteItem item : favoriteItems)
				this.favoriteItems.add(item);
		}
		notifyDataSetChanged();		
	}
	@Override
	public void onFavoriteFired(FavoriteItem favoriteItem) {
		// Status 5 makes getView show the progress bar in place of the control for this item.
		favoriteItem.setClientStatus(5);		
		notifyDataSetChanged();		
	}
	@Override
	public void onFavoriteDone(FavoriteItem favoriteItem, int command) {
		// Removal matches by equals and happens whatever the command; the list redraws before any
		// message appears.
		favoriteItems.remove(favoriteItem);
		notifyDataSetChanged();
		if(favoriteItem!=null){
			// Only commands 1 and 3 produce a message; other codes finish silently.
			switch (command) {
			case 1:
				showToast(context.getString(R.string.collect_create_success_prompt));
				break;
			case 3:
				showToast(context.getString(R.string.collect_remove_success_prompt));
				break;
			}
		}
	}
	protected void showToast(String message) {
		// The toast is built with this adapter's context and the fixed duration value 3000.
		Toast toast = Toast.makeText(context, message, 3000);
		toast.show();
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
		
}
