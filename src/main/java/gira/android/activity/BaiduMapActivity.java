/*
 * Shows a Baidu map for the subject in the launching intent's "subject" extra, which is a Journey,
 * Location or Item, and lets the user choose which place layers, customized maps and satellite
 * mode appear. Layer choices live in two places: place types 1–6 are kept in the in-memory
 * chooseSet, while types 7–17, the customized-map switch and SATELLITE/TRAFFIC are kept in default
 * shared preferences. The layer dialog is built once in onCreateDialog and refreshed from that
 * state in onPrepareDialog. Its OK handler writes every checkbox back before resetGiraOverlay
 * rebuilds the overlays. resetGiraOverlay and resetZoomAndCenter run from onCreate and again from
 * onNewIntent, and both read the subject through getIntent().
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.factory.JourneyFactory;
import gira.android.factory.MapFactory;
import gira.android.util.BaiduMapUtils;
import gira.android.view.CustomizedMapOverlay;
import gira.android.view.JourneyRegionsOverylay;
import gira.android.view.LocationsOverlay;
import gira.domain.GiraObject;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.Map;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BaiduMapActivity extends MapActivity {
	
	/**
	 * Id passed to showDialog; onCreateDialog and onPrepareDialog switch on it to build and
	 * refresh the layer dialog.
	 */
	private static final int DIALOG_LAYERS = 1;
	
	/**
	 * Created and initialised in onCreate, started in onResume, stopped in onPause and destroyed
	 * in onDestroy.
	 */
	private BMapManager bMapManager;

	/** 百度地图控件 */
	private MapView mapView;
	private GirandroidApplication application;
	
	/**
	 * Subject as read in onCreate; it sets the title and, when it is a Location, fills the
	 * location and handDrawingMap fields.
	 */
	private GiraObject subject;
	
	private SharedPreferences mSharedPreferences;
	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; created by
	 * createListeners, registered in onCreate and unregistered in onDestroy.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener mSharedPreferenceChangeListener;
	/**
	 * Attached to the dialog's background radio group; it stores the choice under SATELLITE, which
	 * the preference listener then applies to the map.
	 */
	private RadioGroup.OnCheckedChangeListener mGroupCheckedChangeListener;
	
	/** 地图图层对话框列表 */
	private CheckBox layerRestaurant;
	private CheckBox layerHotel;
	private CheckBox layerStation;
	private CheckBox layerShop;
	private CheckBox layerEntertainment;
	private CheckBox layerGarden;
	private CheckBox layerCustomizedMap;
	private CheckBox layerSceneryspot;
	private CheckBox layerStore;
	private CheckBox layerWc;
	private CheckBox layerPark;
	private CheckBox layerSale;
	private CheckBox layerEnterance;
	private CheckBox layerMedical;
	private CheckBox layerTourservice;
	private CheckBox layerTraffic;
	private CheckBox layerPolicy;
	private CheckBox layerGas;
	
	/** 图层参数控制类 */
	private MapFacade mapFacade;

	/** 位置参数控制类 */
	private JourneyFacade journeyFacade;

	/**
	 * OK-button handler of the layer dialog. It copies each checkbox into chooseSet (types 1–6) or
	 * into preferences (the rest) and sets showMap. Only then does it call resetGiraOverlay, which
	 * reads all of that state, so the writes must come first. setGardenOverlay also runs
	 * resetMapAndLocationOverlays partway through this sequence.
	 */
	private DialogInterface.OnClickListener overlayOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Checkboxes are looked up through the dialog passed in; for a managed dialog these
			// are the same views held in the layer* fields.
			Dialog d = (Dialog) dialog;
			CheckBox cb1 = (CheckBox) d.findViewById(R.id.layer_place_restaurant);
			setRestaurantOverlay(cb1.isChecked());
			CheckBox cb2 = (CheckBox) d.findViewById(R.id.layer_place_hotel);
			setHotelOverlay(cb2.isChecked());
			CheckBox cb3 = (CheckBox) d.findViewById(R.id.layer_place_station);
			setStationOverlay(cb3.isChecked());
			CheckBox cb4 = (CheckBox) d.findViewById(R.id.layer_place_shop);
			setShopOverlay(cb4.isChecked());
			CheckBox cb5 = (CheckBox) d.findViewById(R.id.layer_place_entertainment);
			setEntertainmentOverlay(cb5.isChecked());
			CheckBox cb6 = (CheckBox) d.findViewById(R.id.layer_place_garden);
			setGardenOverlay(cb6.isChecked());
			CheckBox cb7 = (CheckBox) d.findViewById(R.id.layer_place_sceneryspot);
			setSceneryspotOverlay(cb7.isChecked());
			CheckBox cb8 = (CheckBox) d.findViewById(R.id.layer_place_store);
			setStoreOverlay(cb8.isChecked());
			CheckBox cb9 = (CheckBox) d.findViewById(R.id.layer_place_wc);
			setWcOverlay(cb9.isChecked());
			CheckBox cb10 = (CheckBox) d.findViewById(R.id.layer_place_park);
			setParkOverlay(cb10.isChecked());
			CheckBox cb11 = (CheckBox) d.findViewById(R.id.layer_place_sale);
			setSaleOverlay(cb11.isChecked());
			CheckBox cb12 = (CheckBox) d.findViewById(R.id.layer_place_entrance);
			setEntranceOverlay(cb12.isChecked());
			CheckBox cb13 = (CheckBox) d.findViewById(R.id.layer_place_medical);
			setMedicalOverlay(cb13.isChecked());
			CheckBox cb14 = (CheckBox) d.findViewById(R.id.layer_place_tourservice);
			setTourserviceOverlay(cb14.isChecked());
			CheckBox cb15 = (CheckBox) d.findViewById(R.id.layer_place_traffic);
			setLayerTrafficOverlay(cb15.isChecked());
			CheckBox cb16 = (CheckBox) d.findViewById(R.id.layer_place_policy);
			setPolicyOverlay(cb16.isChecked());
			CheckBox cb17 = (CheckBox) d.findViewById(R.id.layer_place_gas);
			setGasOverlay(cb17.isChecked());
			CheckBox cb_map = (CheckBox) d.findViewById(R.id.layer_customized_map);
			// showMap mirrors the checkbox so resetGiraOverlay sees it at once; the preference
			// written next keeps the choice for the next onCreate.
			if(cb_map.isChecked())
			{
				showMap = true;
			}
			else
			{
				showMap = false;
			}
			setCustomizedMapOverlay(cb_map.isChecked());
			resetGiraOverlay();
		}
	};
	
	
	
	/**
	 * Set in onCreate only when the subject is a Location; used by the hand-drawing map and
	 * location list buttons.
	 */
	private Location location;
	/**
	 * Null when the location has no hand-drawing map; its button is then hidden and
	 * jumptoHanddrawingMap does nothing.
	 */
	private HandDrawingMap handDrawingMap;	
	
	/**
	 * Place type codes; the same numbers 1–6 are what chooseSet holds for the restaurant through
	 * garden checkboxes.
	 */
	public static final long TYPE_RESTAURANT = 1;

	public static final long TYPE_HOTEL = 2;

	public static final long TYPE_STATION = 3;

	public static final long TYPE_SHOP = 4;

	public static final long TYPE_ENTERTAINMENT = 5;

	public static final long TYPE_GARDEN = 6;
	
	/**
	 * Place-type codes handed to BaiduMapUtils.getLocationsOverlays; initTypes rebuilds it on
	 * every resetGiraOverlay, and it is null when no type is selected.
	 */
	private Integer[] types = null;
	
	/**
	 * Selected place types 1–6; null until initTypes first calls initChooseSet, and held only in
	 * memory, so a new activity instance starts from initChooseSet again.
	 */
	private HashSet<Integer> chooseSet = null;
	/**
	 * Whether customized map overlays are added; read from the "customized_map" preference in
	 * onCreate (default true) and updated by the dialog handler.
	 */
	private boolean showMap = false;
	
	/**
	 * Overlays added by the last resetGiraOverlay, kept so the next call can remove exactly these
	 * before adding fresh ones.
	 */
	private ArrayList<CustomizedMapOverlay> customizedMapOverlays = null;
	private ArrayList<LocationsOverlay> locationsOverlays = null;
	/**
	 * Added once in onCreate and not part of the lists above, so resetGiraOverlay leaves it in
	 * place; location and compass run only between onResume and onPause.
	 */
	private MyLocationOverlay myLocationOverlay;

	/** 百度地图创建函数 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载地图布局文件
		setContentView(R.layout.map_baidu);
		application = (GirandroidApplication) getApplication();
		// 注册图层、地图、导航等参数控制类
		mapFacade = (MapFacade) ((MapFactory) application.getGirandroidFactory(" MAP_FACTORY"))
				.getFacade();
		journeyFacade = (JourneyFacade) ((JourneyFactory) application
				.getGirandroidFactory("JOURNEY_FACTORY")).getFacade();
		Intent intent = getIntent();

		// The extra may be absent; the title then stays unchanged, and the else branch below hides
		// every subject-specific button because null is not an instance of Location.
		subject = (GiraObject) intent.getSerializableExtra("subject");
		if (null != subject) {
			// setContentView has already run, which the overridden setTitle needs in order to find
			// tvTitle.
			setTitle(subject.getName());
		}
		
		ImageView ivLine1 = (ImageView) this
				.findViewById(R.id.header_seperate_line1);
		ImageView ivLine2 = (ImageView) this
				.findViewById(R.id.header_seperate_line2);
		
		Button btnLocationList = (Button) findViewById(R.id.btnLocationList);
		Button btnHanddrawingMap = (Button) findViewById(R.id.btnHanddrawingMap);
		// Buttons are hidden together with their separator lines. The hand-drawing pair is hidden
		// when the location has no such map, and the list pair when no map contains the location.
		// Both pairs are hidden for any other subject.
		if (subject instanceof Location) {
			location = (Location) subject;
			handDrawingMap = mapFacade.getHandDrawingMapOfLocation(location);
			if (handDrawingMap == null) {
				ivLine2.setVisibility(View.GONE);
				btnHanddrawingMap.setVisibility(View.GONE);
			}			
			Set<Location> locations = new HashSet<Location>();
			locations.add(location);
			// The single location is wrapped in a set because getMapsOfLocations takes a set; a
			// null or empty result hides the location-list button.
			Map[] maps = mapFacade.getMapsOfLocations(locations);
			if (maps == null || maps.length == 0) {
				ivLine1.setVisibility(View.GONE);
				btnLocationList.setVisibility(View.GONE);
			}
		} else {
			ivLine1.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
			btnLocationList.setVisibility(View.GONE);
			btnHanddrawingMap.setVisibility(View.GONE);
		}
		
		// 初始化地图管理器
		bMapManager = new BMapManager(getApplication());

		// Initialised with the key from string resources before initMapActivity hands the manager
		// to the MapActivity base.
		bMapManager.init(getString(R.string.customization_map_baidu_key), null);

		super.initMapActivity(bMapManager);

		mapView = (MapView) findViewById(R.id.myMapView);
		mapView.setBuiltInZoomControls(true);

		// 初始化参数
		createListeners();
		
		// The listener field must be filled by createListeners before this registration, or null
		// would be registered.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		mSharedPreferences.registerOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
		// Defaults to true, so a first run shows customized maps.
		showMap = mSharedPreferences.getBoolean("customized_map", true);
		// Applies the stored satellite and traffic modes, both defaulting to false.
		updateBaiduOverlays();
		
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		
		// Runs last because initTypes needs mSharedPreferences, resetGiraOverlay needs mapView,
		// and resetZoomAndCenter needs the map controller.
		reset(getIntent());
	}
	
	@Override
	public void setTitle(CharSequence title){
	    super.setTitle(title);
	    TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
	    tvTitle.setText(title);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Update the existing intent to this one
		setIntent(intent);

		// reset reads the subject through getIntent(), so the intent must be replaced first;
		// chooseSet is already non-null, so the current type selection carries over.
		reset(intent);
	}
	
	/**
	 * Rebuilds the overlays, then sets zoom and centre from the current intent's subject; the
	 * parameter itself is not read.
	 */
	private void reset(Intent intent) {
		resetGiraOverlay();
		resetZoomAndCenter();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the listener stops receiving preference
		// changes.
		bMapManager.destroy();
		mSharedPreferences.unregisterOnSharedPreferenceChangeListener(mSharedPreferenceChangeListener);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the manager and the location and compass updates here, and restarting them in
		// onResume, limits them to the time the activity is in the foreground; the MobclickAgent
		// calls pair the same way.
		bMapManager.stop();
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bMapManager.start();
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
		// 友盟统计
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		final int newOri = newConfig.orientation; // 新的方向
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// 横屏
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// 竖屏
		}
	}
	
	private void createListeners() {
		// Only SATELLITE and TRAFFIC re-apply map modes; the place_* and customized_map keys
		// written by the dialog are picked up by resetGiraOverlay instead.
		mSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
			{
				if (key.equals("TRAFFIC"))
				{
					updateBaiduOverlays();
				}
				else if (key.equals("SATELLITE"))
				{
					updateBaiduOverlays();
				}
			}
		};
		mGroupCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Ids not listed are ignored; each case writes SATELLITE, which fires the
				// preference listener above.
				switch (checkedId)
				{
					case R.id.layer_google_regular:
						setSatelliteOverlay(false);
						break;
					case R.id.layer_google_satellite:
						setSatelliteOverlay(true);
						break;
				}
			}
		};
	}

	/** 创建对话框方法 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// For a managed dialog this runs once per id. The checkbox references saved in fields here
		// are reused by onPrepareDialog on every later showDialog.
		switch (id) {
			case DIALOG_LAYERS:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				LayoutInflater factory = LayoutInflater.from(this);
				View view = factory.inflate(R.layout.baidu_layerdialog, null);

				RadioGroup googleGroup = (RadioGroup) view.findViewById(R.id.google_backgrounds);
				googleGroup.setOnCheckedChangeListener(mGroupCheckedChangeListener);

				layerRestaurant = (CheckBox) view.findViewById(R.id.layer_place_restaurant);
				layerHotel = (CheckBox) view.findViewById(R.id.layer_place_hotel);
				layerStation = (CheckBox) view.findViewById(R.id.layer_place_station);
				layerShop = (CheckBox) view.findViewById(R.id.layer_place_shop);
				layerEntertainment = (CheckBox) view.findViewById(R.id.layer_place_entertainment);
				layerGarden = (CheckBox) view.findViewById(R.id.layer_place_garden);
				layerCustomizedMap = (CheckBox) view.findViewById(R.id.layer_customized_map);
				
				layerSceneryspot = (CheckBox) view.findViewById(R.id.layer_place_sceneryspot);
				layerStore = (CheckBox) view.findViewById(R.id.layer_place_store);
				layerWc = (CheckBox) view.findViewById(R.id.layer_place_wc);
				layerPark = (CheckBox) view.findViewById(R.id.layer_place_park);
				layerSale = (CheckBox) view.findViewById(R.id.layer_place_sale);
				layerEnterance = (CheckBox) view.findViewById(R.id.layer_place_entrance);
				layerMedical = (CheckBox) view.findViewById(R.id.layer_place_medical);
				layerTourservice = (CheckBox) view.findViewById(R.id.layer_place_tourservice);
				layerTraffic = (CheckBox) view.findViewById(R.id.layer_place_traffic);
				layerPolicy = (CheckBox) view.findViewById(R.id.layer_place_policy);
				layerGas = (CheckBox) view.findViewById(R.id.layer_place_gas);
			
				
				// Only a positive button is set, so closing the dialog any other way applies
				// nothing.
				builder.setTitle(R.string.dialog_layer_title)
						.setIcon(android.R.drawable.ic_dialog_map)
						.setPositiveButton(R.string.btn_okay, overlayOnClickListener).setView(view);
				dialog = builder.create();
			}
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}

		return dialog;
	}

	/** 初始化对话框方法 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every showing, so the dialog reflects state changed since it was created.
		switch (id) {
			case DIALOG_LAYERS:
			{
				RadioButton satellite = (RadioButton) dialog.findViewById(R.id.layer_google_satellite);
				RadioButton regular = (RadioButton) dialog.findViewById(R.id.layer_google_regular);

				// Both radio buttons read the same flag so exactly one is checked; this may fire
				// mGroupCheckedChangeListener, which writes back the same value.
				satellite.setChecked(mSharedPreferences.getBoolean("SATELLITE", false));
				regular.setChecked(!mSharedPreferences.getBoolean("SATELLITE", false));
				
				// chooseSet was created by the first resetGiraOverlay in onCreate, so it is
				// non-null by the time the dialog can be shown.
				if (chooseSet.contains((Integer) 1))
				{
					layerRestaurant.setChecked(true);
				}
				else
				{
					layerRestaurant.setChecked(false);
				}
				if (chooseSet.contains((Integer) 2))
				{
					layerHotel.setChecked(true);
				}
				else
				{
					layerHotel.setChecked(false);
				}
				if (chooseSet.contains((Integer) 3))
				{
					layerStation.setChecked(true);
				}
				else
				{
					layerStation.setChecked(false);
				}
				if (chooseSet.contains((Integer) 4))
				{
					layerShop.setChecked(true);
				}
				else
				{
					layerShop.setChecked(false);
				}

				if (chooseSet.contains((Integer) 5))
				{
					layerEntertainment.setChecked(true);
				}
				else
				{
					layerEntertainment.setChecked(false);
				}

				if (chooseSet.contains((Integer) 6))
				{
					layerGarden.setChecked(true);
				}
				else
				{
					layerGarden.setChecked(false);
				}
				
				// These boxes come from preferences with the same true defaults that initTypes
				// uses, so the dialog matches what is drawn.
				layerCustomizedMap.setChecked(mSharedPreferences.getBoolean("customized_map", true));
				
				layerSceneryspot.setChecked(mSharedPreferences.getBoolean("place_sceneryspot", true));
				layerStore.setChecked(mSharedPreferences.getBoolean("place_store", true));
				layerWc.setChecked(mSharedPreferences.getBoolean("place_wc", true));
				layerPark.setChecked(mSharedPreferences.getBoolean("place_park", true));
				layerSale.setChecked(mSharedPreferences.getBoolean("place_sale", true));
				layerEnterance.setChecked(mSharedPreferences.getBoolean("place_entrance", true));
				layerMedical.setChecked(mSharedPreferences.getBoolean("place_medical", true));
				layerTourservice.setChecked(mSharedPreferences.getBoolean("place_tourservice", true));
				layerTraffic.setChecked(mSharedPreferences.getBoolean("place_traffic", true));
				layerPolicy.setChecked(mSharedPreferences.getBoolean("place_policy", true));
				layerGas.setChecked(mSharedPreferences.getBoolean("place_gas", true));
				
				// The subject is read from the current intent, not the field, so it follows
				// onNewIntent. Journey and Item subjects hide two rows, a Location hides the first
				// row, and any other subject keeps all three.
				Serializable subject = getIntent().getSerializableExtra("subject");
				if (subject instanceof Journey || subject instanceof Item)
				{
					dialog.findViewById(R.id.ll_floor2).setVisibility(View.GONE);
					dialog.findViewById(R.id.ll_floor3).setVisibility(View.GONE);
				}
				else if (subject instanceof Location)
				{
					System.out.println("In location , set floor1 gone");
					dialog.findViewById(R.id.ll_floor1).setVisibility(View.GONE);
				}
			}
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by MapActivity.
		return true;
	}
	
	/**
	 * Rebuilds the place overlays from the current state. It first removes those added last time,
	 * then adds customized maps when showMap is set, then location overlays for the types from
	 * initTypes, and for a Journey subject a region overlay.
	 */
	private void resetGiraOverlay() {
		// 先清除所有的OVERLAY
		if(customizedMapOverlays != null) {
			mapView.getOverlays().removeAll(customizedMapOverlays);
		}
		if(locationsOverlays != null) {
			mapView.getOverlays().removeAll(locationsOverlays);
		}
		
		GirandroidApplication application = (GirandroidApplication) getApplication(); 
		BaiduMapUtils utils = application.getBaiduMapUtils();
		if(showMap) {			
			// The list from utils is stored in the field so the next call can remove these same
			// overlays.
			customizedMapOverlays = utils.getMapOverlays();
			for(CustomizedMapOverlay overlay:customizedMapOverlays) {
				mapView.getOverlays().add(overlay);
			}
		}
		
		// Must run before getLocationsOverlays, since it refreshes the types field from chooseSet
		// and preferences.
		initTypes();
		locationsOverlays = utils.getLocationsOverlays(types, this);
		for(LocationsOverlay overlay:locationsOverlays) {
			overlay.resetLocations4Satellite();
			mapView.getOverlays().add(overlay);
		}
		Serializable subject = getIntent().getSerializableExtra("subject");
		if(subject instanceof Journey)
		{
			JourneyRegionsOverylay journeyRegionsOverylay = new JourneyRegionsOverylay(getResources().getDrawable(R.drawable.journey_region));
			journeyRegionsOverylay.resetJourney((Journey)subject);
			mapView.getOverlays().add(journeyRegionsOverylay);
		}	
		else if(subject instanceof Location) {
			
		}
		// Redraws the map after the overlay list changed.
		mapView.invalidate();
	}
	
	/**
	 * Zoom depends on the subject: 5 for a Journey, 15 for a Location, and 15 or 5 for an Item
	 * depending on a resource. Only Location and Item subjects move the centre.
	 */
	private void resetZoomAndCenter() {		
		Serializable subject = getIntent().getSerializableExtra("subject");
		if(subject instanceof Journey) 
		{
			mapView.getController().setZoom(5);
		}
		else if (subject instanceof Location)
		{
			final Location location= (Location) subject;
			mapView.getController().setZoom(15);
			// Posting defers animateTo to a later turn of the main thread's message loop, after
			// the current callback such as onCreate returns.
			Handler handler=new Handler();
			handler.post(new Runnable() 
			{
				public void run()
				{
					// GeoPoint takes integer microdegrees. Multiplying by 1000000 and casting
					// truncates toward zero, e.g. latitude 31.2304567 becomes 31230456.
					GeoPoint point = new GeoPoint((int) (location.getPlace().getEarthPoint().getLatitude()*1000000),
							(int) (location.getPlace().getEarthPoint().getLongitude()*1000000));
					mapView.getController().animateTo(point);
				}
			});	
		}
		else if (subject instanceof Item)
		{
			// A customization_user_id of 4 gets zoom 5; any other value gets zoom 15.
			if (getResources().getInteger(R.integer.customization_user_id) != 4) {
				mapView.getController().setZoom(15);
			}
			else {
				mapView.getController().setZoom(5);
			}
			Item item = (Item)subject;
			Set<Location> locationSet = item.getLocations();
			// A null or empty location set keeps the current centre; otherwise the map animates to
			// whichever location comes first in the set's toArray order.
			if(locationSet!=null && locationSet.size()>0) 
			{
				// Declared final so the Runnable below can capture it.
				final Location location[] = new Location[locationSet.size()]; 
				locationSet.toArray(location);
				Handler handler=new Handler();
				handler.post(new Runnable() 
				{
					public void run()
					{
						GeoPoint point = new GeoPoint(
								(int) (location[0].getPlace().getEarthPoint().getLatitude()*1000000),
								(int) (location[0].getPlace().getEarthPoint().getLongitude()*1000000));
						mapView.getController().animateTo(point);
					}
				});	
			}
		}
	}

	/**
	 * Home按钮点击后触发的动作，返回主界面
	 * 
	 * @param view
	 */
	public void onHome(View view) {
		// Finishing after starting the main activity keeps this map off the back stack.
		Intent intent = new Intent(this, MainActivity.class);
		
		startActivity(intent);// 启动一个Activity
		finish();
	}	
	
	/**
	 * 显示图层对话框
	 * 
	 * @param view
	 */
	public void onMapLayer(View view) {
		// The first call triggers onCreateDialog; every call triggers onPrepareDialog.
		showDialog(DIALOG_LAYERS);
	}
	
	/**
	 * 按钮点击后触发的动作 查询当前用户的位置
	 * 
	 * <p>
	 * 
	 * @param view
	 */
	public void onPositioning(View view) {
		// getMyLocation is null until the overlay has a fix, which it only seeks between onResume
		// and onPause; until then a toast reports that locating is in progress.
		GeoPoint geopoint = myLocationOverlay.getMyLocation();
		if (geopoint != null) {
			mapView.getController().animateTo(myLocationOverlay.getMyLocation());
		}
		else {
			Toast.makeText(this, getString(R.string.locating), Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * 手绘地图按钮点击后触发的动作
	 * 
	 * <p>
	 * 
	 * @param view
	 */
	public void jumptoHanddrawingMap(View view) {
		// handDrawingMap is null for non-Location subjects and for locations without one, so the
		// tap does nothing then.
		if (handDrawingMap != null) {
			//获取该地点的手绘地图的文件，判断是否存在。
			String bitmapFile = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY
					+ File.separator
					+ handDrawingMap.getPath() + File.separator
					+ handDrawingMap.getImage() + File.separator;

			// java.io.File drops the trailing separator, so root/path/image/ checks the file
			// root/path/image itself.
			File file = new File(bitmapFile);
			// 如果存在，则跳转
			if (file.exists()) {
				Intent intent = new Intent(this, HandDrawingMapActivity.class);
				intent.putExtra("subject", handDrawingMap);
				intent.putExtra("location", location);
				startActivity(intent);
			}
			// 如果不存在，需要提示文件不存在，需要下载。
			else
				Toast.makeText(getApplication(), R.string.download_prompt, Toast.LENGTH_SHORT)
						.show();
		}
	}
	
	/**
	 * 导览按钮点击后触发的动作
	 * 
	 * <p>
	 * 
	 * @param view
	 */
	public void jumptoLocationList(View view) {
		// location is null unless the subject was a Location.
		if (location != null) {
			ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
			subjects.add(location);
			Intent intent = new Intent(this, LocationActivity.class);
			// A one-element ArrayList is passed so the extra is Serializable, as putExtra needs.
			intent.putExtra("subjects", subjects);
			intent.putExtra("showLocationList", true);
			startActivity(intent);
		}
	}
	
	/**
	 * Derives the initial type set from the subject. An Item with PLACE_TYPE 1–6 gets only that
	 * type, e.g. "4" gives {4}. Any other parsed value gives an empty set, e.g. "9" gives {}. No
	 * PLACE_TYPE, or a non-Item subject, gives all six.
	 */
	private void initChooseSet()
	{
		chooseSet=new HashSet<Integer>();
		
		int specifiedType = getItemSpecifiedType();
		if(specifiedType != -1) 
		{
			switch(specifiedType) 
			{
				case 1:
					chooseSet.add(1);
					break;
				case 2:
					chooseSet.add(2);
					break;
				case 3:
					chooseSet.add(3);
					break;
				case 4:
					chooseSet.add(4);
					break;
				case 5:
					chooseSet.add(5);
					break;
				case 6:
					chooseSet.add(6);
					break;
			}
		}
		else 
		{
			chooseSet.add(1);
			chooseSet.add(2);
			chooseSet.add(3);
			chooseSet.add(4);
			chooseSet.add(5);
			chooseSet.add(6);
		}
	}
	
	/**
	 * Builds types from chooseSet plus, for a Location subject only, codes 7–17 for each place_*
	 * preference that is true (default true). Example: all six types chosen and place_wc false
	 * gives 1–6, 7, 8 and 10–17, sixteen entries. The order of the first six follows HashSet
	 * iteration.
	 */
	private void initTypes() {
		ArrayList<Integer> selected = new ArrayList<Integer>();
		Serializable subject = getIntent().getSerializableExtra("subject");
		// Lazily initialised on the first call only; later calls keep the selection made in the
		// dialog.
		if (null == chooseSet)
		{
			initChooseSet();
		}
		selected.addAll(chooseSet);
		
		if (subject instanceof Location)
		{
			if (mSharedPreferences.getBoolean("place_sceneryspot", true))
				selected.add(7);
			if (mSharedPreferences.getBoolean("place_store", true))
				selected.add(8);
			if (mSharedPreferences.getBoolean("place_wc", true))
				selected.add(9);
			if (mSharedPreferences.getBoolean("place_park", true))
				selected.add(10);
			if (mSharedPreferences.getBoolean("place_sale", true))
				selected.add(11);
			if (mSharedPreferences.getBoolean("place_entrance", true))
				selected.add(12);
			if (mSharedPreferences.getBoolean("place_medical", true))
				selected.add(13);
			if (mSharedPreferences.getBoolean("place_tourservice", true))
				selected.add(14);
			if (mSharedPreferences.getBoolean("place_traffic", true))
				selected.add(15);
			if (mSharedPreferences.getBoolean("place_policy", true))
				selected.add(16);
			if (mSharedPreferences.getBoolean("place_gas", true))
				selected.add(17);
		}
		
		// An empty selection, e.g. an Item whose PLACE_TYPE is 9, leaves types null.
		if (selected.size()>0)
		{
			types = new Integer[selected.size()];
			selected.toArray(types);
		}
		else
			types= null;
	}
	
	/**
	 * The committed write fires the preference listener, which calls updateBaiduOverlays, so the
	 * radio choice takes effect at once.
	 */
	private void setSatelliteOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("SATELLITE", b);
		editor.commit();
		
	}
	
	/**
	 * Reads both flags, each defaulting to false, and applies them to the map view.
	 */
	private void updateBaiduOverlays(){
		mapView.setSatellite(mSharedPreferences.getBoolean("SATELLITE", false));
		mapView.setTraffic(mSharedPreferences.getBoolean("TRAFFIC", false));
	}
	
	/**
	 * Keeps membership of type 1 equal to the checkbox state; HashSet add and remove already do
	 * nothing for present or absent members, so the result is the same with or without the
	 * contains checks.
	 */
	private void setRestaurantOverlay(boolean b) {
		if (b)
		{
			if (!chooseSet.contains((Integer) 1))
			{
				chooseSet.add(1);
			}
		}
		else
		{
			if (chooseSet.contains((Integer) 1))
			{
				chooseSet.remove((Integer) 1);
			}
		}
	}

	private void setHotelOverlay(boolean b) {
		if (b)
		{
			if (!chooseSet.contains((Integer) 2))
			{
				chooseSet.add(2);
			}
		}
		else
		{
			if (chooseSet.contains((Integer) 2))
			{
				chooseSet.remove((Integer) 2);
			}
		}
	}
	
	private void setStationOverlay(boolean b) {
		if (b)
		{
			if (!chooseSet.contains((Integer) 3))
			{
				chooseSet.add(3);
			}
		}
		else
		{
			if (chooseSet.contains((Integer) 3))
			{
				chooseSet.remove((Integer) 3);
			}
		}
	}
	
	private void setShopOverlay(boolean b) {
		if (b)
		{
			if (!chooseSet.contains((Integer) 4))
			{
				chooseSet.add(4);
			}
		}
		else
		{
			if (chooseSet.contains((Integer) 4))
			{
				chooseSet.remove((Integer) 4);
			}
		}
	}
	
	private void setEntertainmentOverlay(boolean b) {
		if (b)
		{
			if (!chooseSet.contains((Integer) 5))
			{
				chooseSet.add(5);
			}
		}
		else
		{
			if (chooseSet.contains((Integer) 5))
			{
				chooseSet.remove((Integer) 5);
			}
		}
	}
	
	/**
	 * Unlike the other type setters, this one ends with resetMapAndLocationOverlays. Because the
	 * dialog handler calls it sixth, chooseSet already holds all six choices at that point.
	 */
	private void setGardenOverlay(boolean b) {
		if (b)
		{
			if (!chooseSet.contains((Integer) 6))
			{
				chooseSet.add(6);
			}
		}
		else
		{
			if (chooseSet.contains((Integer) 6))
			{
				chooseSet.remove((Integer) 6);
			}
		}
		resetMapAndLocationOverlays();
	}
	
	/**
	 * Persists the choice for the next onCreate; the caller sets showMap separately for the
	 * current rebuild.
	 */
	private void setCustomizedMapOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("customized_map", b);
		editor.commit();
	}
	
	/**
	 * The place_* keys written by these setters are read by initTypes and onPrepareDialog, both
	 * with default true, and apply only to Location subjects.
	 */
	private void setSceneryspotOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_sceneryspot", b);
		editor.commit();
	}
	
	private void setStoreOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_store", b);
		editor.commit();
	}
	
	private void setWcOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_wc", b);
		editor.commit();
	}
	
	private void setParkOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_park", b);
		editor.commit();
	}
	
	private void setSaleOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_sale", b);
		editor.commit();
	}
	
	private void setEntranceOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_entrance", b);
		editor.commit();
	}
	
	private void setMedicalOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_medical", b);
		editor.commit();
	}
	
	private void setTourserviceOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_tourservice", b);
		editor.commit();
	}
	
	/**
	 * place_traffic is a different key from TRAFFIC, so it toggles location layer 15, not the
	 * Baidu traffic view, and does not trigger updateBaiduOverlays.
	 */
	private void setLayerTrafficOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_traffic", b);
		editor.commit();
	}
	
	private void setPolicyOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_policy", b);
		editor.commit();
	}
	
	private void setGasOverlay(boolean b) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("place_gas", b);
		editor.commit();
	}

	/**
	 * Returns the Item's PLACE_TYPE as an int, or -1 for a non-Item subject or a missing, empty or
	 * "null" property. Text that is not an integer makes parseInt throw NumberFormatException.
	 */
	private int getItemSpecifiedType() {
		Serializable subject = getIntent().getSerializableExtra("subject");
		if(subject instanceof Item) 
		{
			Item item = (Item)subject;
			if(item.getProps()!=null && !item.getProps().equals("null") 
					&& item.getProp("PLACE_TYPE") !=null
					&& !item.getProp("PLACE_TYPE").equals(""))
			{
				int type = Integer.parseInt(item.getProp("PLACE_TYPE"));
				return type;
			}
		}
		return -1;
	}
	
	/**
	 * Acts only for an Item with PLACE_TYPE. It turns chooseSet into int[], fetches locations of
	 * those types and fetches the maps that contain them. Each map's locations are appended, and
	 * the maps and locations go to BaiduMapUtils. Example: chooseSet {2,4} queries types [2,4] in
	 * set order.
	 */
	private void resetMapAndLocationOverlays() {
		int specifiedType = getItemSpecifiedType();
		if(specifiedType != -1) 
		{
			Integer[] specifyTypes = new Integer[chooseSet.size()];
			chooseSet.toArray(specifyTypes);
			int[] types = new int[specifyTypes.length];
			for(int i = 0; i < specifyTypes.length; ++i) types[i] = specifyTypes[i];
			ArrayList<Location> locationArray = new ArrayList<Location>();
			Location[] locations = journeyFacade.getLocationByType(types);
			
			Set<Location> locationSet = null; 
			if(locations!=null)
			{
				 // The HashSet drops duplicate locations from the query; map locations appended
				 // afterwards go straight into the list.
				 locationSet = new HashSet<Location>(Arrays.asList(locations));
				 locationArray.addAll(locationSet);
			}
			
			// 获取有关的Map
			Map[] maps = mapFacade.getMapsOfLocations(locationSet);
			
			if(maps!=null) {
				for(Map map:maps) {
					locationArray.addAll(map.getLocations());
				}
			}
			
			Location[] ls = null;
			if(locationArray.size()>0) {
				ls = new Location[locationArray.size()];
				locationArray.toArray(ls);
			}
			
			// maps may be null and ls is null when no location was found; both are passed on
			// unchanged.
			application.getBaiduMapUtils().resetMapOverlays(maps);
			application.getBaiduMapUtils().resetLocationOverlays(ls);
		}
	}
}
