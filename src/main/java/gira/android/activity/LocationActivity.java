/*
 * Shows one location from the journey's subject list in a tabbed screen with details, guide and,
 * for some place types, views tabs, plus a footer for download, favorite, comments and share.
 * onCreate picks the location at currentIndex, builds the tabs and wires the footer buttons.
 * onResume reloads the location, redraws the download and favorite states and registers a receiver
 * for download-finished broadcasts, which onPause unregisters. Downloads start a service from a
 * confirmation dialog, and the receiver turns the service's result into a client status. Favorite
 * changes are stored through UserFacade with status 5 before a FavoriteTask runs, and its listener
 * callbacks redraw the footer.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.api.sns.UMSnsService;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.asynctask.FavoriteTask;
import gira.android.facade.MapFacade;
import gira.android.facade.UserFacade;
import gira.android.util.NetworkUtil;
import gira.domain.FavoriteItem;
import gira.domain.Location;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.Map;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Listens to FavoriteTask so the favorite footer button can be redrawn while a favorite change is
 * pending and after it finishes.
 */
public class LocationActivity extends JourneyBaseActivity implements FavoriteTask.FavoriteTaskListener {
	public static final String PLAY_AUDIOPLAY_ACTION = "intent_action_play_audioplay";
	public static final String PAUSE_AUDIOPLAY_ACTION = "intent_action_pause_audioplay";
	public static int LOCATION_CP;
	public static boolean CONFIGURATION_IS_CHANGED = false;
	private boolean autoGuide = false;
	private boolean fromLocationCommentShow = false;	
	private MapFacade mapFacade;
	private UserFacade userFacade;
	private TextView tvFavorite;
	private TextView tvDownload;
	private TextView tvShare;
	private TextView tvComments;
	private ProgressBar pbFavoriting;
	/**
	 * Set in onCreate from the subject list and replaced in onResume by a fresh copy from
	 * MapFacade; onFavorite, onComments and onShare read this field, while onDownload and
	 * setLocationClientStatus read subjects directly.
	 */
	private Location location = null;
	/**
	 * Created once in onCreate, registered in each onResume and unregistered in each onPause, so
	 * it only receives broadcasts while the screen is in the foreground.
	 */
	private DownloadBroadcastReceiver downloadBroadcastReceiver = null;
	/**
	 * Hides the header buttons this screen does not use, then adds tabs in a fixed order: details
	 * at index 0, guide at 1 and, when present, views at 2, which the setCurrentTab calls below
	 * rely on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GirandroidApplication application = (GirandroidApplication) getApplication();
		mapFacade =	(MapFacade) application.getGirandroidFactory(" MAP_FACTORY").getFacade();
		userFacade = (UserFacade) application.getGirandroidFactory("USER_FACTORY").getFacade();
		LinearLayout ivDownload  = (LinearLayout) this.findViewById(R.id.btnDownload);
		LinearLayout ivEdit  =    (LinearLayout) this.findViewById(R.id.btnEdit);
		LinearLayout ivTeamMember = (LinearLayout) this.findViewById(R.id.btnTeamMember);
		LinearLayout ivSync  =    (LinearLayout) this.findViewById(R.id.btnSync);
		ivDownload.setVisibility(View.GONE);
		ivEdit.setVisibility(View.GONE);
		ivTeamMember.setVisibility(View.GONE);
		ivSync.setVisibility(View.GONE);
		LinearLayout ivMap = (LinearLayout) this.findViewById(R.id.btnMap);
		LinearLayout ivHanddrawingMap = (LinearLayout) this.findViewById(R.id.btnHandDrawing);
		ImageView  ivLine1 = (ImageView) this.findViewById(R.id.header_seperate_line1);
		ImageView  ivLine2 = (ImageView) this.findViewById(R.id.header_seperate_line2);
	location = (Location) subjects.get(currentIndex);
	if(location!= null){
	this.setTitle(location.getName());
	HandDrawingMap handDrawingmap = mapFacade.getHandDrawingMapOfLocation(location);
	// Without a hand-drawn map the hand-drawing button has nothing to open, so it and its
	// separator are hidden.
	if(handDrawingmap == null){
		
		findViewById(R.id.btnHandDrawing).setVisibility(View.GONE);
		findViewById(R.id.header_seperate_line2).setVisibility(View.GONE);
	}
	Intent detailsIntent = new Intent(this,DetailsTab.class); 
	 addTab("details",getResources().getString(R.string.details), getResources().getDrawable(R.drawable.tab_details), detailsIntent);

	Intent guideIntent   = new Intent(this,GuideTab.class); 
	
	addTab("guide",getResources().getString(R.string.guide), getResources().getDrawable(R.drawable.tab_guide), guideIntent);
	
	// Place types up to 6 get the views tab (only when MapFacade returns at least one map for this
	// location) and the journey footer; higher types lose the map buttons and both separators
	// instead.
	long ptype = location.getPlace().getType();
	if(ptype <= 6 ){
		Set<Location> locations = new HashSet<Location>();
		locations.add(location);
		Map[] maps = mapFacade.getMapsOfLocations(locations);
		if(maps != null && maps.length > 0){
		Intent viewIntent = new Intent(this, ViewTab.class);
		addTab("views", getResources().getString(R.string.location_views), getResources().getDrawable(R.drawable.tab_view), viewIntent);
		}
	}else{
		// hide the map button
		ivMap.setVisibility(View.GONE);
		ivHanddrawingMap.setVisibility(View.GONE);
		ivLine1.setVisibility(View.GONE);
		ivLine2.setVisibility(View.GONE);
	}
	
	}
	 autoGuide = this.getIntent().getBooleanExtra("autoGuide",false);
	//传递comment标签，判断是不是从LocationCommentShowActivity而来
	 fromLocationCommentShow = this.getIntent().getBooleanExtra("commentflag", false);
	 boolean showLocationList = this.getIntent().getBooleanExtra("showLocationList", false);
	// The three extras are checked in order, so if several are true the last matching one decides
	// the tab; autoGuide alone opens the guide tab at index 1.
	if(autoGuide){
		this.getTabHost().setCurrentTab(1);
	
	}
	if(fromLocationCommentShow){
			this.getTabHost().setCurrentTab(2);
		
	}
	if(showLocationList){
		this.getTabHost().setCurrentTab(2);
	 }
	if(location.getPlace().getType() <= 6){
	findViewById(R.id.llJourneyFooter).setVisibility(View.VISIBLE);
	}
	
	//footer bar
	findViewById(R.id.tvEmail).setVisibility(View.GONE);
	// download button
	tvDownload = (TextView) findViewById(R.id.tvDownload);
	tvDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDownload(v);
			}
		});
	// Only constructed here; registration waits for onResume.
	downloadBroadcastReceiver = new DownloadBroadcastReceiver();
	
	// favorites button
	tvFavorite = (TextView) findViewById(R.id.tvFavorite);
	tvFavorite.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onFavorite(v);
		}
	});
	// Shown in place of the favorite button while a favorite change is pending, see
	// resetLocationFavorite.
	pbFavoriting = (ProgressBar) findViewById(R.id.pbFavoriting);
	
	// comments button
	tvComments = (TextView) this.findViewById(R.id.tvComments);
	tvComments.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onComments(v);
		}
	});
	
	//share button
	tvShare = (TextView) findViewById(R.id.tvShare);
	tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onShare(v);
			}
	});
	
	}
    /**
     * Runs after onCreate and each time the screen returns, so download and favorite state changed
     * elsewhere is redrawn from stored data every time.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	//每次resume检查客户端状态
    	location = mapFacade.findLocationById(location.getId());
    	setLocationClientStatus(location.getClientStatus());
    	// 更新favorite状态信息
    	FavoriteItem favoriteItem = userFacade.getFavoriteOfClassNameAndId(location.getClass().getName(), location.getId());
    	resetLocationFavorite(favoriteItem); 
    	// register download receiver
		IntentFilter intentFilter = new IntentFilter("gira.intent.action.DOWNLOAD_LOCATION_DONE");   
		registerReceiver(downloadBroadcastReceiver, intentFilter);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Paired with the registerReceiver in onResume; without it the receiver would stay
    	// registered after the screen leaves the foreground.
    	unregisterReceiver(downloadBroadcastReceiver);
    }
    /**
     * Asks for confirmation, then starts the download service for this one location and marks it
     * as downloading right away; the broadcast receiver later sets the final status.
     */
    @Override
    public void onDownload(View view) {
        // download service
    	Location location = (Location) subjects.get(currentIndex);
		// 4 = downloaded, 3 = downloading
		if ((location == null) || (location.getClientStatus() == 4) || (location.getClientStatus() == 3)) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String text  = (String) getText(R.string.guide_download_prompt);
		String strZipSize = "";
		// ZIPSIZE holds a byte count that is divided by 1,000,000 and shown with two decimals, so
		// "2500000" becomes "2.50M"; if the property is missing or empty, an empty string goes
		// into the prompt.
		if ((location.getProp("ZIPSIZE") != null) && !"".equals(location.getProp("ZIPSIZE"))) {
			double zipSize = Long.parseLong(location.getProp("ZIPSIZE")) / 1000000.0;
			strZipSize = String.format("%.2f", zipSize) + "M";
		} 
		text = String.format(text, strZipSize);
		builder.setMessage(text);
		builder.setPositiveButton(android.R.string.yes, new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// create download locations intent
				Intent intent = new Intent("gira.intent.action.DOWNLOAD_LOCATIONS");
				// The service takes a list of ids, so the single id is narrowed to int and wrapped
				// in a list.
				ArrayList<Integer> ids = new ArrayList<Integer>();
				ids.add((int) location.getId());
				intent.putExtra("ids", ids);
				// Limits the intent to this app's package so only its own service can handle it.
				intent.setPackage(getPackageName());
				startService(intent);
				// Switching to status 3 here also makes later taps return early until the receiver
				// reports the result.
				setLocationClientStatus(3);
			}
		});
		builder.setNegativeButton(android.R.string.no, null);
		// show promote
		Dialog downloadDialog = builder.create();
		downloadDialog.show();
    }
		
	/**
	 * Toggles the favorite: an existing item is queued for removal with command 3, and a missing
	 * one is created with a new UUID and sent with command 1. Status 5 is stored before the task
	 * runs, which resetLocationFavorite shows as a progress bar in place of the button.
	 */
	@Override
	public void onFavorite(View view) {
		FavoriteItem favoriteItem = userFacade.getFavoriteOfClassNameAndId(location.getClass().getName(), location.getId());
		if (favoriteItem != null) {
			favoriteItem.setClientStatus(5);
			userFacade.updateFavoriteItem(favoriteItem);
			FavoriteTask favoriteTask =  new FavoriteTask(this, favoriteItem);
			favoriteTask.addFavoriteTaskListener(this);
			favoriteTask.execute(3);
		} else {
			favoriteItem = new FavoriteItem();
			favoriteItem.setUuid(UUID.randomUUID().toString());
			favoriteItem.set_class(location.getClass().getName());
			favoriteItem.setItemId(location.getId());
			favoriteItem.setName(location.getName());
			favoriteItem.setClientStatus(5);
			userFacade.createFavoriteItem(favoriteItem);
			FavoriteTask favoriteTask =  new FavoriteTask(this, favoriteItem);
			favoriteTask.addFavoriteTaskListener(this);
			favoriteTask.execute(1);
		}
	}
	
	public void onComments(View view) {
		// A network type of -1 is treated as offline, and the comments screen is not opened.
		if (NetworkUtil.getNetworkType(this) == -1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.networks_not_available);
			builder.setPositiveButton(R.string.confirm, null);
			builder.create().show();
		} else {
			Intent intent = new Intent(this,LocationCommentShowActivity.class);
			intent.putExtra("locationid", location.getId());
			intent.putExtra("locationName", location.getName());
			this.startActivity(intent);
		}
	}

	public void onShare(View view) {
		String message = (String) getText(R.string.customization_share_text);
		// The share text format takes the app name first and the location name second.
		message = String.format(message, getString(R.string.app_name), location.getName());
		UMSnsService.share(this, message, null);
	}

	/**
	 * Writes the status onto the location in subjects at currentIndex and redraws the download
	 * button: 4 shows the downloaded icon and text, 3 the download icon with downloading text, and
	 * any other value, such as 2 after a failed download, the plain download label.
	 */
	public void setLocationClientStatus(int clientStatus) { 
		Location location = (Location) subjects.get(currentIndex);
		location.setClientStatus(clientStatus);
		
		
		if (clientStatus == 4) {
			Drawable top = getResources().getDrawable(R.drawable.footer_downloaded);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// intrinsic size first; the same holds in every branch below.
			top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
			tvDownload.setCompoundDrawables(null, top, null, null);
			tvDownload.setText(R.string.downloaded);
		} else if (clientStatus == 3) {
			Drawable top = getResources().getDrawable(R.drawable.footer_download);
			top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
			tvDownload.setCompoundDrawables(null, top, null, null);
			tvDownload.setText(R.string.downloading);
		} else {
			Drawable top = getResources().getDrawable(R.drawable.footer_download);
			top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
			tvDownload.setCompoundDrawables(null, top, null, null);
			tvDownload.setText(R.string.download);
		}
	}
	
	
	/**
	 * Turns a DOWNLOAD_LOCATION_DONE broadcast into a status for the current location when the
	 * broadcast's id matches its id; a missing id extra is read as -1.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("gira.intent.action.DOWNLOAD_LOCATION_DONE".equals(intent.getAction())) {
				Location location = (Location) subjects.get(currentIndex);
				long id = intent.getLongExtra("id", -1);
				String error = intent.getStringExtra("error");
				if ((id == location.getId()) && (location != null) && (location.getId() == id)) {
					// An absent or empty error means success (status 4); any error text sets
					// status 2, which shows the download button again so the user can retry.
					if(TextUtils.isEmpty(error)) {
						setLocationClientStatus(4);
					} else {
						setLocationClientStatus(2);
					}
				}
			}
		}
	}
	
	/**
	 * A null item means not a favorite and shows the add prompt; status 1 means a confirmed
	 * favorite and shows the remove prompt; any other status, such as the 5 set by onFavorite,
	 * hides the button behind the progress bar.
	 */
	private void resetLocationFavorite(FavoriteItem favoriteItem) {
		if (favoriteItem != null) {
			if (favoriteItem.getClientStatus() == 1) {
				Drawable top = getResources().getDrawable(R.drawable.footer_favorited);
				top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
				tvFavorite.setCompoundDrawables(null, top, null, null);
				tvFavorite.setText(R.string.collect_remove_prompt);
				tvFavorite.setVisibility(View.VISIBLE);
				pbFavoriting.setVisibility(View.GONE);
			} else {
				tvFavorite.setVisibility(View.GONE);
				pbFavoriting.setVisibility(View.VISIBLE);
			}
		} else {
			tvFavorite.setVisibility(View.VISIBLE);
			pbFavoriting.setVisibility(View.GONE);
			Drawable top = getResources().getDrawable(R.drawable.footer_favorite);
			top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
			tvFavorite.setCompoundDrawables(null, top, null, null);
			tvFavorite.setText(R.string.collect_create_prompt);
		}
	}

	/**
	 * Redraws from the item the task reports, so the progress bar stays up while that item's
	 * status is not 1.
	 */
	@Override
	public void onFavoriteFired(FavoriteItem favoriteItem) {
		if (favoriteItem != null) resetLocationFavorite(favoriteItem); 
	}

	/**
	 * Commands 1 and 3 match those sent by onFavorite: after creation the item's own status
	 * decides the button, and after removal it is drawn as not favorited; any other command shows
	 * nothing.
	 */
	@Override
	public void onFavoriteDone(FavoriteItem favoriteItem, int command) {
		if (favoriteItem != null) {
			switch (command) {
			case 1:
				Toast.makeText(this, getString(R.string.collect_create_success_prompt), Toast.LENGTH_SHORT).show();
				resetLocationFavorite(favoriteItem); 
				break;
			case 3:
				Toast.makeText(this, getString(R.string.collect_remove_success_prompt), Toast.LENGTH_SHORT).show();
				resetLocationFavorite(null); 
				break;
			}
		}
	}
}
