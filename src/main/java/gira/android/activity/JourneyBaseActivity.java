/*
 * A tabbed base screen that browses a list of subjects passed in the launching intent, with
 * currentIndex marking the one being shown. Subclasses add tabs through addTab and override the
 * two fling hooks to move between subjects, which the gesture detector calls from onTouchEvent.
 * The toolbar handlers read the current subject and start other screens, a map task or the
 * external maps app. onSync starts a background sync and shows a spinner, and the receiver,
 * registered only between onResume and onPause, dismisses it and reports the result.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.asynctask.OpenMap;
import gira.android.facade.MapFacade;
import gira.android.facade.UserFacade;
import gira.android.factory.MapFactory;
import gira.android.factory.UserFactory;
import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.User;
import gira.domain.map.HandDrawingMap;

import java.io.File;
import java.util.ArrayList;

public abstract class JourneyBaseActivity extends TabActivity {
	private final static String TAG = JourneyBaseActivity.class.getSimpleName();
	private GestureDetector gestureDetector;
	/**
	 * Never null after onCreate: an empty list replaces a missing extra.
	 */
	protected ArrayList<GiraObject> subjects = null;
	/**
	 * Position of the shown subject in subjects, read from the intent and 0 by default.
	 */
	protected int currentIndex = 0;
	/**
	 * Created when the sync is confirmed and cleared by the receiver once the sync finishes.
	 */
	private ProgressDialog progressDialog;
	private JourneySyncBroadcastReceiver syncReceiver;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra arrives as a Serializable, hence the unchecked cast.
		subjects = (ArrayList<GiraObject>)getIntent().getSerializableExtra("subjects");
		if(subjects == null){
			subjects = new ArrayList<GiraObject>(0);
		}
		currentIndex = getIntent().getIntExtra("currentIndex",0);
		gestureDetector = new GestureDetector(new OnGestureListener());
		setContentView(R.layout.journeys);
		// Created once here but registered and unregistered on every resume and pause cycle.
		syncReceiver = new JourneySyncBroadcastReceiver();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		IntentFilter intentFilter = new IntentFilter("gira.intent.action.SYNC_GIRA_DB_COMPLETED");
		registerReceiver(syncReceiver, intentFilter);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Balances the registration in onResume, so each unregister call has a matching register.
		unregisterReceiver(syncReceiver);
		
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // A fling that a subclass handles consumes the event, and anything else falls back to
		 // default handling.
		 return gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
	}
	
	private class OnGestureListener extends  GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			
			// The threshold is 20 pixels per second. A right swipe at 150 goes to onFlingPrev, a
			// left swipe at -150 goes to onFlingNext, and -5 is ignored.
			if (velocityX > 20){
				return onFlingPrev();
			}else if(velocityX < -20){
				return onFlingNext();				
			}else{
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		}
	}
	
	/**
	 * Returns false so the event is not consumed until a subclass overrides it.
	 */
	protected boolean onFlingPrev(){return false;}
	
	protected boolean onFlingNext(){return false;}
	
	/**
	 * Builds a custom tab indicator from an icon and a label, and the tab's content is the given
	 * intent.
	 */
	protected void addTab(String tag, String label, Drawable icon, Intent intent) {  
	     TabHost tabHost = getTabHost();  
	  
	     View indicator = getLayoutInflater().inflate(R.layout.journey_tab_indicator, null);  
	  
	     ImageView ivIcon = (ImageView)indicator.findViewById(R.id.ivIcon);  
	     ivIcon.setImageDrawable(icon);  
	     
	     TextView tvLabel = (TextView)indicator.findViewById(R.id.tvLabel);
	     tvLabel.setText(label);  
	     
	     TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent);  
	     tabHost.addTab(tabSpec); 
	}
	 
	@Override  
	public void setTitle(CharSequence title){
		super.setTitle(title);
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(title);
	}

	public void onSearch(View v){
		
	}
	
	/**
	 * Needs an active user. If the current subject is a Journey with no group, it shows a toast
	 * and returns. Otherwise it opens the nearby-user screen, adding the subject and user extras
	 * only when currentIndex is within the list.
	 */
	public void onTeamMember(View v){
		UserFactory userFactory = (UserFactory)((GirandroidApplication)getApplication()).getGirandroidFactory("USER_FACTORY");
		UserFacade  userFacade = (UserFacade)userFactory.getFacade();
		User activeUser = userFacade.findActiveUser();

		if(activeUser == null){
			Toast.makeText(this, getString(R.string.no_active_user_suggestion), 
			        Toast.LENGTH_LONG).show();
		}else{		
			if(subjects != null && subjects.size()>currentIndex && subjects.get(currentIndex) instanceof Journey){
				Journey journey = (Journey)subjects.get(currentIndex);
				if(journey.getGroup() == null){
					Toast.makeText(getApplication(), getString(R.string.no_team_member),3000).show();
					return;
				}
			}
				
			
			Intent intent = new Intent(this, NearbyUserActivity.class);
			
			if(subjects!=null && subjects.size()>currentIndex){
				intent.putExtra("subject", subjects.get(currentIndex));
				intent.putExtra("user", activeUser);
			}		
			
			startActivity(intent);
		}	
	}
	
	/**
	 * CLEAR_TOP reuses an existing MainActivity and finishes the activities above it.
	 */
	public void onHome(View v){
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void gotoEarth(View v){
		if(subjects!=null && subjects.size()>currentIndex){
			// Hands the current subject to the OpenMap task and does nothing when the index is out
			// of range.
			new OpenMap(this).execute(subjects.get(currentIndex));
		}
	}
	
	public void onDownload(View v){
		// The download screen opens even without a subject extra.
		Intent intent = new Intent(this, DownloadActivity.class);
		if(subjects!=null && subjects.size()>currentIndex){
			intent.putExtra("subject", subjects.get(currentIndex));
		}
		startActivity(intent);
	}
	
	public void onEdit(View v){
		
	}
	
	public void onFavorite(View v){

	}
	
	
/**
 * Asks for confirmation first. On confirm it shows a spinner and starts the sync service, and the
 * result arrives through JourneySyncBroadcastReceiver.
 */
public void onSync(View v){
		
		// The clicked view's context is captured for building the progress dialog inside the
		// listener.
		final Context context= v.getContext();
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(R.string.confirm_update_journeys);
		
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getText(R.string.please_wait));
				progressDialog.setIndeterminate(false);
				// The user can cancel the spinner, which is why the receiver checks isShowing
				// before dismissing it.
				progressDialog.setCancelable(true);
				progressDialog.show();	

				
				Intent intent = new Intent("gira.intent.action.SYNC_GIRA_DB");
				// Limits the service intent to this app's own package.
				intent.setPackage(getPackageName());
				startService(intent);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				//do nothing
			}
		});
		
		builder.create().show();
	}
	
	public void onHandDrawing(View v){
		// Acts only when the current subject is a Location.
		if(subjects.get(currentIndex) instanceof Location){
		MapFactory mapFactory = (MapFactory)((GirandroidApplication)getApplication()).getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade)mapFactory.getFacade();
		HandDrawingMap handDrawingMap = mapFacade.getHandDrawingMapOfLocation((Location)subjects.get(currentIndex));
		//判断是否有手绘地图，以及是否存在地图文件
		if(handDrawingMap != null){
			// The local file path joins the download root, the map's path and its image name. The
			// map opens only if that file exists, otherwise the user is prompted to download it.
			String bitmapFile = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator +
			handDrawingMap.getPath()+File.separator+
			handDrawingMap.getImage()+File.separator;
			File handDrawingMapFile= new File(bitmapFile);
			if(handDrawingMapFile.exists()){
				Intent intent = new Intent(this, HandDrawingMapActivity.class);
				intent.putExtra("subject", handDrawingMap);
				intent.putExtra("location", (Location)subjects.get(currentIndex));
				startActivity(intent);
			}else{
				Toast.makeText(getApplication(), R.string.download_prompt,
						   Toast.LENGTH_SHORT).show();
			}
		}else{
			Log.d(TAG, "no handDrawingMap");
			Toast.makeText(getApplication(), R.string.no_handdrawing_map,
					   Toast.LENGTH_SHORT).show();
		}
		}
	}

	public void gotoGoogleMap(View v	){

		// Acts only for a Location subject. getPackageInfo throws NameNotFoundException when the
		// maps app is missing, which leads to the toast.
		if(subjects.get(currentIndex) instanceof Location){
			PackageManager packageManager = getPackageManager();
			try{
				packageManager.getPackageInfo("com.google.android.apps.maps", 0);
				Location location = (Location)subjects.get(currentIndex);
				// A directions URI whose destination is the location's stored latitude and
				// longitude, with its name in parentheses and the language parameter set to zh.
				Uri uri = Uri.parse("http://maps.google.com/maps?f=d&daddr="+location.getProp("GOOGLELATITUDE")+","+location.getProp("GOOGLELONGITUDE")+"("+location.getName()+")&hl=zh");
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
				// Targets the maps app's activity directly instead of letting the system choose a
				// handler.
				intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent);
			}catch(PackageManager.NameNotFoundException e){
				Log.w(TAG, e.toString());
				Toast.makeText(this, R.string.google_map_not_install_prompt, Toast.LENGTH_SHORT).show(); 
			}
		}
	}
	
	/**
	 * Runs on the sync-completed broadcast. It closes the spinner if it is still up and shows
	 * either the error extra or a success message.
	 */
	private class JourneySyncBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "JourneySyncBroadcastReceiver.onReceive: "+ intent);
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			String error = intent.getStringExtra("error");
			// isEmpty treats both a missing extra and an empty string as success.
			if(TextUtils.isEmpty(error)){
				Toast.makeText(getApplication(), R.string.synchronize_complete,
						   Toast.LENGTH_SHORT).show();	
			}else{
				Toast.makeText(getApplication(), error,
						   Toast.LENGTH_SHORT).show();		
			}

		}

	}
	
	/**
	 * Returns null when currentIndex is not below the list size, for example index 0 on an empty
	 * list.
	 */
	public GiraObject getCurrentSubject(){
		if(subjects!=null && subjects.size()>currentIndex){
			return subjects.get(currentIndex);
		}else{
			return null;
		}
	}
}
