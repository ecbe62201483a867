/*
 * Backs a list of locations that have a media ZIP, choosing which locations to show and how each
 * row looks from the tab's client status, compared against the codes 4 and 3. The constructor gets
 * the map facade from the application and fills the location array once through resetLocations.
 * getView binds each recycled row either to sync and delete buttons or to a progress bar and
 * cancel button. Each button asks for confirmation before calling back into the tab or starting a
 * cancel service. updateProgress pushes download progress into both the stored location and any
 * bound progress bar, using the list of every holder ever created.
 */
package gira.android.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.DownloadActivity;
import gira.android.activity.DownloadsTab;
import gira.android.facade.MapFacade;
import gira.domain.Location;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.Map;

import java.util.ArrayList;

public class DownloadsListAdapter extends BaseAdapter{
	 private Location[] locations = null;
	 private DownloadsTab downloadsTab;
	 private MapFacade mapFacade;
	 /**
	  * Every holder inflated by getView is kept here so updateProgress can reach the progress bars
	  * of rows already bound; entries are never removed.
	  */
	 private ArrayList<AdapterViewHolder> holders = new ArrayList<AdapterViewHolder>();
	 Map map = null;
	 HandDrawingMap handDrawingMap = null;
	 long mapId;
	 public DownloadsListAdapter(DownloadsTab downloadsTab) {		
		this.downloadsTab = downloadsTab;		
		// The facade is obtained from the application object, so the tab must belong to a
		// GirandroidApplication or the cast fails.
		mapFacade = (MapFacade) ((GirandroidApplication) downloadsTab.getApplication()).getGirandroidFactory(" MAP_FACTORY").getFacade();			
		resetLocations();
	}
	 /**
	  * With a subject set, filters the parent activity's locations, keeping those whose client
	  * status matches the tab's (4 when the tab is 4, otherwise 3) and whose ZIP property is
	  * non-empty; without a subject, asks the facade for locations with a media ZIP in that
	  * status.
	  */
	 private void resetLocations(){
		    // Precondition: the tab's parent activity must be a DownloadActivity, or this cast
		    // throws ClassCastException.
		    DownloadActivity downloadActivity = (DownloadActivity)downloadsTab.getParent();
		    MapFacade mapFacade = (MapFacade) ((GirandroidApplication) downloadsTab.getApplication()).getGirandroidFactory(" MAP_FACTORY").getFacade();
		    if(downloadActivity.getSubject()!=null)	    
		    {
		    	ArrayList<Location> array = new ArrayList<Location>();	
		    	for (Location l : downloadActivity.getLocations()) {
		    		// Replaces the loop variable with the location the facade returns for the same
		    		// id, so the status and ZIP checks below use the facade's data rather than the
		    		// activity's object.
		    		l = mapFacade.findLocationById(l.getId());	    		
		    		if(downloadsTab.getClientStatus() == 4){
			    		if (l.getClientStatus() != 4)
			    			continue;
			    		if (TextUtils.isEmpty(l.getProp("ZIP"))) {
			    			continue;
			    		} else {
			    			array.add(l);
			    		}
		    		} else {
		    			if (l.getClientStatus() != 3)
		    				continue;
		    			if (TextUtils.isEmpty(l.getProp("ZIP"))) {
		    				continue;
		    			} else {
		    				array.add(l);
		    			}
		    		}
				}
		    	// When no location passes the filter, locations keeps its earlier value (null
		    	// right after construction), and getCount then reports 0.
		    	if(array.size()>0)
				{	    	
		    		locations = new Location[array.size()];
			    	array.toArray(locations);
				}
		    }else{
		    	if(downloadsTab.getClientStatus() == 4)
		    		locations = mapFacade.findLocationsWithMediaZip(new int[]{4});
		    	else
		    		locations = mapFacade.findLocationsWithMediaZip(new int[]{3});
		    }
		}
	@Override
	public int getCount() {
		return locations != null ? locations.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return locations[position];
	}

	@Override
	public long getItemId(int position) {
		// Returns the domain id rather than the position, the same id that updateProgress matches
		// against.
		return locations[position].getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = null;
	
		// in case of recycling view..
		if (convertView == null) {
			// Inflated without a parent; the holder built from it is stored as the view's tag so
			// later recycled calls skip the findViewById lookups.
			convertView = downloadsTab.getLayoutInflater().inflate(R.layout.download_map_mediafile_list_item, null);
			holder = new AdapterViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);	
			holder.tvDescripition= (TextView) convertView.findViewById(R.id.tvDescription);
			holder.ivStar = (ImageView) convertView.findViewById(R.id.ivStar);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);			
			holder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
			holder.btnSync = (Button) convertView.findViewById(R.id.btnSync);
			holder.ivLine1 = (ImageView) convertView.findViewById(R.id.download_seperate_line1);						
			holder.tvNameDl = (TextView) convertView.findViewById(R.id.tvNameDl);
			holder.tvDescripitionDl= (TextView) convertView.findViewById(R.id.tvDescriptionDl);
			holder.pbDownloading = (ProgressBar) convertView.findViewById(R.id.pbDownloading);

			convertView.setTag(holder);
			holders.add(holder);
		} else {
			holder = (AdapterViewHolder) convertView.getTag();
		}
		// Each branch hides the widgets that belong to the other mode, because one row layout
		// carries the controls for both.
		if(downloadsTab.getClientStatus() ==  4)
		{
			holder.pbDownloading.setVisibility(View.GONE);
			holder.tvName.setVisibility(View.GONE);
			holder.tvDescripition.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.GONE);		
			
			holder.tvNameDl.setText(locations[position].getName());	
			String desc = "";
			desc = getZipSizeOfLocation(locations[position]);
			holder.tvDescripitionDl.setText(desc);	
			// The row's location travels in the button's tag, and the listener reads it back when
			// the dialog is confirmed.
			holder.btnSync.setTag(locations[position]);	
			holder.btnSync.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(downloadsTab);
					builder.setMessage(R.string.confirm_update);
					builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Location clickedStar = (Location) v.getTag();
							downloadsTab.triggerLocationSync(clickedStar);
						}
					});
					// The negative button does nothing beyond closing the dialog.
					builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
				}
			});	
			holder.btnDelete.setTag(locations[position]);
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(downloadsTab);
					builder.setMessage(R.string.confirm_delete);
					builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Location clickedStar = (Location) v.getTag();							
							downloadsTab.triggerLocationDel(clickedStar);							
						}
					});
					builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
				}
			});	
			
		}
		else if(downloadsTab.getClientStatus() ==  3)
		{
			// Only a location in status 3 gets a visible, tagged progress bar; updateProgress
			// finds bars through this tag.
			if(locations[position].getClientStatus() != 3){
				holder.pbDownloading.setVisibility(View.GONE);
			}else {
				holder.pbDownloading.setVisibility(View.VISIBLE);
				holder.pbDownloading.setProgress(locations[position].getDownloadProgress());
				holder.pbDownloading.setTag(locations[position]);
			}
				
			holder.ivStar.setVisibility(View.GONE);	
			holder.tvDescripitionDl.setVisibility(View.GONE);
			holder.tvNameDl.setVisibility(View.GONE);
			holder.ivLine1.setVisibility(View.GONE);
			holder.btnDelete.setVisibility(View.GONE);
			holder.btnSync.setVisibility(View.GONE);
			
			holder.tvName.setText(locations[position].getName());
			holder.tvDescripition.setText(getZipSizeOfLocation(locations[position]));	
			holder.btnCancel.setTag(locations[position]);
			holder.btnCancel.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(downloadsTab);
					builder.setMessage(R.string.confirm_cancel);
					builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Location clickedStar = (Location) v.getTag();							
							ArrayList<Integer> ids = new ArrayList<Integer>();
							// The long id is narrowed to int to fit the Integer list sent with the
							// cancel request.
							ids.add((int) clickedStar.getId());
							Intent cancelIntent = new Intent("gira.intent.action.CANCEL_DOWNLOAD_LOCATIONS");	  
							cancelIntent.putExtra("ids", ids); 
							// Setting the package limits the service intent to a service inside
							// this app.
							cancelIntent.setPackage(downloadsTab.getPackageName());
							downloadsTab.startService(cancelIntent);							
						}
					});
					builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
				}
			});	
		}
				
		
		return convertView;
	}

	/**
	 * Converts the ZIPSIZE property from bytes to megabytes with two decimals. For example,
	 * "2500000" becomes 2500000 / 1000000 = 2.5 and then "2.50M". A null or empty property gives
	 * "0.00M", and non-numeric text makes Long.parseLong throw NumberFormatException.
	 */
	private String getZipSizeOfLocation(Location loc) {
		String result;
		double zipSizeOfLoc = 0D;
		if (loc.getProp("ZIPSIZE") != null && !"".equals(loc.getProp("ZIPSIZE")))
			zipSizeOfLoc += Long.parseLong(loc.getProp("ZIPSIZE"));
		zipSizeOfLoc = zipSizeOfLoc / (1000 * 1000);
		result = String.format("%.2f", zipSizeOfLoc) + "M";

		return result;
	}	
	/**
	 * Acts only in the status-3 tab and only once locations is set. It stores the progress on the
	 * matching location so later rebinding shows it, then updates the first bound bar tagged with
	 * that location.
	 */
	public void updateProgress(long locationId, int progress) {
		if (downloadsTab.getClientStatus() == 3 && locations!=null) {
			for (Location location : locations) {
				if (location.getId() == locationId) {
					location.setDownloadProgress(progress);
					break;
				}
			}
			// A recycled holder's bar keeps its tag from an earlier bind, so the match relies on
			// the tag set in getView's status-3 branch.
			for(AdapterViewHolder holder : holders){
				Location location = (Location) holder.pbDownloading.getTag();
				if(location != null && location.getId() == locationId){
					holder.pbDownloading.setProgress(progress);
					break;
				}
			}			
		}
	}
	/**
	 * Caches the row's child views so each bind avoids repeated findViewById calls.
	 */
	static class AdapterViewHolder {
		ImageView ivStar;
		TextView tvName;
		TextView tvDescripition;
		Button btnDelete;
		Button btnCancel;	
		Button btnSync;	
		TextView tvNameDl;
		TextView tvDescripitionDl;
		ImageView ivLine1;
		ProgressBar pbDownloading;
	}
}
