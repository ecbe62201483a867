/*
 * Shows a tab listing places, built either from the parent activity's current journey or day or,
 * when there is none or it is an Item, from a type filter and sort order passed in the launching
 * intent. layoutSubject gathers and orders the locations and hands them to an inner adapter. The
 * adapter draws each row with a cached thumbnail, an optional distance or rating, guide and
 * hand-drawn-map flags, and a download control. Tapping a row opens the location or first fetches
 * it remotely, and a name filter narrows the list in place. Two broadcast receivers registered in
 * onResume keep rows current: one refreshes the list when a thumbnail bitmap has been produced,
 * the other updates a row's download state when a download finishes.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.asynctask.GetRemoteLocationTask;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.factory.JourneyFactory;
import gira.android.factory.MapFactory;
import gira.android.service.ProduceBitmapService;
import gira.android.util.LocationComparator;
import gira.android.util.NetworkUtil;
import gira.domain.Day;
import gira.domain.GiraObject;
import gira.domain.GuideInfo;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.Map;
import gira.domain.pojo.EarthPoint;
import gira.domain.util.CalculateDistance;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LocationsTab extends TrackedActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = LocationsTab.class.getSimpleName();

	protected ListView lvLocations;
	private EditText etFilterNameInput;
	/**
	 * Last known position, filled only when the list is sorted by distance; the adapter reads it
	 * in its constructor to compute per-row distances, so layoutSubject sets it before building
	 * the adapter.
	 */
	private Location location = null;
	private JourneyBaseActivity parentActivity;
	private LocationDownloadReceiver locationDownloadReceiver = null;
	private ProduceBitmapBroadcastReceiver createBitmapReceiver;
	/**
	 * Row last tapped; layoutSubject scrolls back to it each time the list is rebuilt, so
	 * returning from a location keeps the user's place.
	 */
	private int lastLocationIndex = 0;
	/**
	 * Sort key read from the intent extra "sort_type"; besides ordering the list, it decides
	 * whether the adapter shows distances ("distance") or rating bars ("rating").
	 */
	private String sortType = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast assumes this tab is hosted inside a JourneyBaseActivity; every later use of
		// getCurrentSubject and subjects relies on it.
		parentActivity = (JourneyBaseActivity) this.getParent();
		
		setContentView(R.layout.locations);
		lvLocations = (ListView) findViewById(R.id.lvLocations);		
		lvLocations.setCacheColorHint(Color.TRANSPARENT);
		
		etFilterNameInput = (EditText) findViewById(R.id.etFilterNameInput);
		
		// Both receivers are created once here but registered in onResume, so each adapter built
		// later adds its row holders to this same download receiver instance.
		locationDownloadReceiver = new LocationDownloadReceiver();
		createBitmapReceiver = new ProduceBitmapBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Rebuilding on every resume, rather than only in onCreate, picks up subject and status
		// changes made while another screen was in front, and restores the scroll position.
		layoutSubject();
		// receive broadcast when complete producing bitmap in service
		IntentFilter createBitmapFilter = new IntentFilter("gira.intent.action.CREATE_BITMAP_COMPLETED");
		registerReceiver(createBitmapReceiver, createBitmapFilter);
		
		IntentFilter filterUpdate = new IntentFilter("gira.intent.action.DOWNLOAD_LOCATION_PROGRESS_UPDATED");
		IntentFilter filterDone = new IntentFilter("gira.intent.action.DOWNLOAD_LOCATION_DONE");

		// One receiver instance is registered under two filters; its onReceive acts only on the
		// DONE action, so progress broadcasts reach it but change nothing.
		registerReceiver(locationDownloadReceiver, filterUpdate);
		registerReceiver(locationDownloadReceiver, filterDone);
		
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so pausing never fails. The bitmap receiver stays registered until onStop.
		try { unregisterReceiver(locationDownloadReceiver); } catch (Exception e) {}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(createBitmapReceiver != null) {
			// unregister broadcast receiver
			try { unregisterReceiver(createBitmapReceiver); } catch (Exception e) {}
		
		}
	}

	/**
	 * Collects the locations to show and installs a new LocationAdapter. An Item subject is
	 * rebuilt from the intent's types rather than from the Item itself, so the list follows the
	 * same type and sort extras each time. A Journey or Day supplies its own location set
	 * unsorted. If no locations are found, the current adapter is left in place.
	 */
	protected void layoutSubject() {
		Set<gira.domain.Location> locations = null;
		GiraObject subject = parentActivity.getCurrentSubject();
		System.out.println("subject == null   ---> " + (subject == null));
		
		// display all location subjects
		if (subject == null || subject instanceof Item) {
			
			String title = null;
			// Only the first type picks the title and the PLACE_TYPE prop, while the whole array
			// goes to getLocationByType; for example, types {2, 5} gets the R.string.room title.
			int[] types = getIntent().getIntArrayExtra("types");
			sortType = getIntent().getStringExtra("sort_type");
			
			if (types != null && types.length > 0) {
				switch (types[0]) {
				case 1:
					title = getString(R.string.food);
					break;
				case 2:
					title = getString(R.string.room);
					break;
				case 3:
					title = getString(R.string.traffic);
					break;
				case 4:
					title = getString(R.string.shopping);
					break;
				case 5:
					title = getString(R.string.fun);
					break;
				case 6:
					title = getString(R.string.view);
					break;
				}
			}
			if(title != null){
				parentActivity.setTitle(title);
			}
			
			GirandroidApplication application = (GirandroidApplication) getApplication();
			JourneyFactory jorneyFactory = (JourneyFactory) application
					.getGirandroidFactory("JOURNEY_FACTORY");
			JourneyFacade journeyFacade = (JourneyFacade) jorneyFactory
					.getFacade();
			gira.domain.Location[] rLocations = journeyFacade.getLocationByType(types);
			if (rLocations != null && rLocations.length > 0) {
				// Arrays.asList wraps the array without copying, so sorting the list reorders
				// rLocations itself; a null or unrecognised sort type keeps the facade's order.
				List<gira.domain.Location> locationList = Arrays.asList(rLocations);
				System.out.println("sort name : "+sortType);
				if("name".equals(sortType)){
					Collections.sort(locationList, LocationComparator.getComparatorOfName());
				}else if("rating".equals(sortType)){
					Collections.sort(locationList, LocationComparator.getComparatorOfRating());
				}else if("distance".equals(sortType)){
					System.out.println("sort by distance: OK");
					location = application.getLastKnownLocation();
					
					GeoPoint gp = null;
					if(location != null){
						// Degrees are scaled to integer microdegrees for GeoPoint, e.g. latitude
						// 31.2304 becomes 31230400. With no last-known position, gp stays null and
						// is passed to the comparator as is.
						gp = new GeoPoint((int)(location.getLatitude()*1E6), (int)(location.getLongitude()*1E6));
					}
					
					Collections.sort(locationList, LocationComparator.getComparatorOfDistance(gp));
					if(location != null){
						EarthPoint e = new EarthPoint();
						e.setLatitude(location.getLatitude());
						e.setLongitude(location.getLongitude());
						e.setAltitude(location.getAltitude());
					}
				}
				// LinkedHashSet keeps the sorted order for the adapter while dropping any
				// locations that are equal under equals.
				locations = new LinkedHashSet<gira.domain.Location>(locationList);
				// With no subject yet, the result is wrapped in a new Item named by the title and
				// tagged with the first type as a string, e.g. "6", then added to the parent's
				// subjects.
				if (subject == null) {
					Item item = new Item();
					if(title != null){
						item.setName(title);
					}
					
					item.setLocations(locations);
					if (types != null && types.length > 0) {
						item.setProp("PLACE_TYPE", types[0]+"");
					}
					parentActivity.subjects.add(item);
				}
			}
		} else {
			// subject is a specific journey or day
			if (subject instanceof Journey) {
				locations = ((Journey) subject).getLocations();
			} else if (subject instanceof Day) {
				locations = ((Day) subject).getLocations();
			}
		}

		if (locations != null) {
			// toArray fills the presized array in the set's iteration order, so the adapter sees
			// the sorted sequence.
			gira.domain.Location[] rLocations = new gira.domain.Location[locations.size()];
			LocationAdapter locationAdapter = new LocationAdapter(locations
					.toArray(rLocations));
			lvLocations.setAdapter(locationAdapter);
			lvLocations.setOnItemClickListener(this);
			lvLocations.setSelection(lastLocationIndex);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter, so while a name filter is active, position indexes the
		// filtered list, not the full array.
		gira.domain.Location localLocation = (gira.domain.Location) parent.getAdapter().getItem(position);
		
		// a location whose map is not on the device yet is fetched first when a network is available
		GirandroidApplication girandroidApplication = (GirandroidApplication) getApplication();
		MapFactory maFactory = (MapFactory)girandroidApplication.getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade)maFactory.getFacade();
		Set<gira.domain.Location> locationSet = new LinkedHashSet<gira.domain.Location>();
		locationSet.add(localLocation);
		// getMapsOfLocations takes a set, so the tapped location is wrapped in one; a null or
		// empty result counts as no local map. When offline, the location opens directly even
		// without its map.
		Map[] maps = mapFacade.getMapsOfLocations(locationSet);
		
		if (localLocation.getProp("DOWNLOADMAPID") != null && (maps == null || maps.length == 0)
				&& NetworkUtil.getNetworkType(this) != -1) {
			// location has map id that need to download attach
			new GetRemoteLocationTask(this).execute(localLocation.getId());
		}else{
			// go to location
			ArrayList<GiraObject> defaultSubjects = new ArrayList<GiraObject>();
			defaultSubjects.add(localLocation);
	
			Intent intent = new Intent(this, LocationActivity.class);
			// The ArrayList goes through the Serializable overload of putExtra, so the location
			// inside it is serialized along with it.
			intent.putExtra("subjects", defaultSubjects);
			startActivity(intent);
		}
		// Recorded in both branches, so the next layoutSubject scrolls back to this row.
		lastLocationIndex = position;
	}
	
	/**
	 * Public and taking a View, as a click handler does. It hides the keyboard first, then passes
	 * the typed text to the current adapter's filter, where an empty string shows the full list
	 * again.
	 */
	public void onFilter(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etFilterNameInput.getWindowToken(), 0);
		String filterKey = etFilterNameInput.getText().toString();
		LocationAdapter adapter = (LocationAdapter) lvLocations.getAdapter();
		adapter.filterByName(filterKey);
		
	}
	

	/**
	 * Adapter over a fixed array of locations with an optional name filter; filterName decides on
	 * every call whether positions index the full array or filteredLocations. The two facades are
	 * fetched once per adapter and reused for each row.
	 */
	private class LocationAdapter extends BaseAdapter {
		private gira.domain.Location[] locations;
		private ArrayList<gira.domain.Location> filteredLocations;
		private String filterName;
		int textLength;
		JourneyFacade journeyFacade ;
		MapFacade mapFacade;
		GuideInfo guideInfo ;
		HandDrawingMap handDrawingMap;
		/**
		 * Current position copied from the activity when the list is sorted by distance; while it
		 * is null, no row gets a distance label.
		 */
		private EarthPoint earthPoint;

		public LocationAdapter(gira.domain.Location[] locations) {
			this.locations = locations;
			filteredLocations = new ArrayList<gira.domain.Location>();
			JourneyFactory journeyFactory = (JourneyFactory) ((GirandroidApplication) getApplication()).getGirandroidFactory("JOURNEY_FACTORY");
			journeyFacade = (JourneyFacade) journeyFactory.getFacade();
			MapFactory mapFactory = (MapFactory) ((GirandroidApplication) getApplication()).getGirandroidFactory(" MAP_FACTORY");
			mapFacade = (MapFacade) mapFactory.getFacade();
			if(sortType != null){
				if(sortType.equals("distance") && LocationsTab.this.location != null){
					earthPoint = new EarthPoint();
					earthPoint.setAltitude(LocationsTab.this.location.getAltitude());
					earthPoint.setLatitude(LocationsTab.this.location.getLatitude());
					earthPoint.setLongitude(LocationsTab.this.location.getLongitude());
				}
			}
		}

		public int getCount() {
			// An empty or null filterName means no filter, so counts come from the full array;
			// with 20 locations of which 3 contain "Lake", the count is 3 while that filter is
			// set.
			return TextUtils.isEmpty(filterName) ? locations.length
					: filteredLocations.size();
		}

		public Object getItem(int position) {
			return TextUtils.isEmpty(filterName) ? locations[position]
					: filteredLocations.get(position);
		}

		public long getItemId(int position) {
			return TextUtils.isEmpty(filterName) ? ((gira.domain.Location) getItem(position)).getId()
					: ((gira.domain.Location) getItem(position)).getId();
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A row view is inflated only when none is recycled, and its holder is registered with
			// the download receiver just once. The receiver then reaches the row through that
			// holder whichever location it displays later.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.location_list_item, null);
				AdapterViewHolder avh = new AdapterViewHolder();
				avh.ivLocation = (ImageView) convertView
						.findViewById(R.id.ivLocation);
				avh.ivLocationGuideFlag = (ImageView) convertView
						.findViewById(R.id.iv_location_guide_flag);
				avh.ivLocationHandDrawingMapFlag = (ImageView) convertView
						.findViewById(R.id.iv_location_handdrawing_map_flag);
				
				avh.tvName = (TextView) convertView.findViewById(R.id.tvName);
				avh.tvLocationDistance = (TextView) convertView.findViewById(R.id.location_distance);
				avh.locationRating = (RatingBar) convertView.findViewById(R.id.location_rating);
				avh.tvIsDownloaded = (TextView) convertView
						.findViewById(R.id.tvIsDownloaded);
				avh.tvDownloading = (TextView) convertView
						.findViewById(R.id.tvDownloading);
				avh.tvLocationRegion = (TextView)convertView.findViewById(R.id.location_region);

				locationDownloadReceiver.add(avh);
				
				convertView.setTag(avh);
			}
			// Recycled views carry their holder in the tag, which avoids repeating the
			// findViewById lookups while scrolling.
			AdapterViewHolder avh = (AdapterViewHolder) convertView.getTag();

			gira.domain.Location localLocation = (gira.domain.Location)getItem(position);
			
			// Thumbnails are looked up as bitmapcache/<imageId> under the download root; a
			// non-positive id means no image, and the sample photo is shown.
			if(localLocation.getImageId() >0 ){
				File bitmapCache = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY+File.separator + "bitmapcache");
				File file = new File(bitmapCache, localLocation.getImageId()+"");
				System.out.println(localLocation.getImageId()+" exists on SDCard? " + file.exists() + "     " + file.getAbsolutePath());
				if(file.exists()){
					BitmapDrawable bFile=new BitmapDrawable(file.getAbsolutePath());
					avh.ivLocation.setImageBitmap(bFile.getBitmap());
					Log.d(position+"", "\u95c2\u4f7d\u6cd5\u9360\u6130\u5f38\u6fe0\u6c2c\u7baf\u95bb\u6223\u59e4\u93c5\u6401\u67e1\u934c\u6a3a\ufffd\u940e\u6c2c\u7d8a\u93cc\u3129\u60a2\u935b\u5a44\u4f04\u95c1\u5f52\ue5df\u986d\u309bche" + file.getName());
					
					// Once the cached file exists, the id is removed from the service's idMap, so
					// the check below no longer blocks a new request for that id.
					if(ProduceBitmapService.idMap.containsKey(localLocation.getImageId())){
						ProduceBitmapService.idMap.remove(localLocation.getImageId());
					}
				}else{
					// A placeholder stays until the bitmap exists. The service is asked only when
					// the media source is on disk or checkNetwork sees a network. A
					// CREATE_BITMAP_COMPLETED broadcast then makes ProduceBitmapBroadcastReceiver
					// refresh the list, and this method runs again and finds the file.
					avh.ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.journey_sample_photo));
					String mediaLocation = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + "media";
					String PATH = mediaLocation + File.separator + localLocation.getImageId();
					File folder = new File(PATH);
					if(folder.exists()||checkNetwork()){
						//if the bitmap is in producing ,prevent multiple thread 
						if(!ProduceBitmapService.idMap.containsKey(localLocation.getImageId())){
							Intent intent = new Intent("gira.intent.action.CREATE_BITMAP");
							intent.putExtra("id", localLocation.getImageId());
							// setPackage limits the intent to this app's package, so only its own
							// service can receive it.
							intent.setPackage(getPackageName());
							startService(intent);
						}
					}
				}
			} else {
				avh.ivLocation.setImageDrawable(getResources().getDrawable(R.drawable.journey_sample_photo));
			}
				
			avh.tvName.setText(localLocation.getName());
			
			// distance is shown only when both the current position and the place position are known
			StringBuilder sbDis = new StringBuilder();
			if(earthPoint != null && localLocation.getPlace() != null && localLocation.getPlace().getEarthPoint() != null){
				sbDis.append("[");
				// The result is shown as metres below 1000: 850 becomes "[850m]" and 1234.5
				// becomes "[1.2km]", one decimal, formatted in the default locale.
				double dis = CalculateDistance.calculate(earthPoint, localLocation.getPlace().getEarthPoint());
				if(dis < 1000){
					sbDis.append((int)dis);
					sbDis.append("m");
				}else{
					dis = dis/1000.0;
					sbDis.append(String.format("%.1f", dis));
					sbDis.append("km");
				}
				sbDis.append("]");
				
				avh.tvLocationDistance.setVisibility(View.VISIBLE);
				avh.tvLocationDistance.setText(sbDis.toString());
			}
			
			if(sortType != null && sortType.equals("rating")){
				int rate = 0;
				if(localLocation.getProp("AVERAGERATING") != null){
					Float rating=Float.valueOf(localLocation.getProp("AVERAGERATING"));
					if (rating != null){
						// AVERAGERATING is scaled by 50/5, that is multiplied by 10, so "3.5"
						// gives progress 35; a value that is not a number makes Float.valueOf
						// throw NumberFormatException.
						rate = (int) (rating*50/5);
					}
				}
				avh.locationRating.setVisibility(View.VISIBLE);
				avh.locationRating.setProgress(rate);
			}

			// Both flags query a facade for every bound row: the guide flag needs guide info with
			// a media file, and the map flag needs any hand-drawn map.
			guideInfo =  journeyFacade.getGuideInfoOfLocation(localLocation);
			if(guideInfo != null && guideInfo.getMediaFile()!=null ){
				avh.ivLocationGuideFlag.setVisibility(View.VISIBLE);
			} else {
				avh.ivLocationGuideFlag.setVisibility(View.GONE);
			}
			
			handDrawingMap = mapFacade.getHandDrawingMapOfLocation(localLocation);
			if(handDrawingMap != null){
				avh.ivLocationHandDrawingMapFlag.setVisibility(View.VISIBLE);
			} else {
				avh.ivLocationHandDrawingMapFlag.setVisibility(View.GONE);
			}
			
			avh.tvLocationRegion.setText(localLocation.getProp("REGIONNAME"));

			// Download text view.
			avh.tvIsDownloaded.setTag(localLocation);
			
			// Status 4 is the value set after a successful download and 3 the value set when one
			// is started, so those rows show no label or the in-progress label. Any other status
			// offers a download only if a ZIP prop is present.
			if (localLocation.getClientStatus() == 4) {
				avh.tvIsDownloaded.setVisibility(View.GONE);
				avh.tvDownloading.setVisibility(View.GONE);
			} else if(localLocation.getClientStatus() == 3) {
				avh.tvIsDownloaded.setVisibility(View.GONE);
				avh.tvDownloading.setVisibility(View.VISIBLE);
			} else {
				String url = localLocation.getProp("ZIP");
				if (TextUtils.isEmpty(url)) {
					avh.tvIsDownloaded.setVisibility(View.GONE);
					avh.tvDownloading.setVisibility(View.GONE);
				} else {
					avh.tvIsDownloaded.setVisibility(View.VISIBLE);
					avh.tvDownloading.setVisibility(View.GONE);
	
					avh.tvIsDownloaded.setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {
							// Check network.
							AlertDialog.Builder builder = new AlertDialog.Builder(LocationsTab.this);
							
							// -1 from NetworkUtil gives an info-only dialog with a plain confirm
							// button. Any other type except 1 starts the message with
							// networks_not_wifi_prompt instead of confirm_download.
							int networkType = NetworkUtil.getNetworkType(LocationsTab.this);
							// network not available
							if (networkType == -1) {
								builder.setMessage(R.string.networks_not_available);
								builder.setPositiveButton(R.string.confirm, null);
							} else {
								StringBuilder message = new StringBuilder();
								if(networkType!=1){
									message.append(getString(R.string.networks_not_wifi_prompt));
								}else{
									message.append(getString(R.string.confirm_download));
								}
						
								// get ids list to download
								gira.domain.Location location = (gira.domain.Location) v.getTag();
								// The download request takes a list of ids even for one location,
								// so the count line always reads 1 here, and getZipSizeOfLocation
								// sums only this location.
								final ArrayList<Integer> ids = new ArrayList<Integer>(1);
								ids.add((int) location.getId());
									
								message.append("\n");
								message.append(getString(R.string.download_locations_number));
								message.append(ids.size());
								message.append(getString(R.string.download_locations_number_unit));
								message.append("\n");
								message.append(getString(R.string.download_zip_size));
								message.append(getZipSizeOfLocation(ids));
								builder.setMessage(message.toString());
								builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
	
										// start download service
										Intent intent = new Intent("gira.intent.action.DOWNLOAD_LOCATIONS");
										intent.putExtra("ids", ids);
										intent.setPackage(getPackageName());
										startService(intent);
	
										// update location status
										
										gira.domain.Location location = (gira.domain.Location) v.getTag();
										// Status 3 is set on the tagged location and saved through
										// mapFacade, then the refresh rebinds the row, which now
										// shows the in-progress label.
										location.setClientStatus(3);
										mapFacade.updateLocation(location);
										
										// update list view data and refresh
										LocationAdapter adapter = (LocationAdapter) lvLocations.getAdapter();
										if (adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
								});
								builder.setNegativeButton(R.string.cancel, null);
							}

							// Shows dialog.
							AlertDialog dialog = builder.create();
							dialog.show();
						}

					});
				}
			}

			return convertView;
		}

		/**
		 * Matching is a case-sensitive substring test on each name and keeps the original order;
		 * filter "Park" keeps "City Park" but not "park gate". An empty filter empties the list,
		 * and getCount falls back to the full array.
		 */
		public void filterByName(String filterName) {
			this.filterName = filterName;
			if (TextUtils.isEmpty(filterName)) {
				filteredLocations.clear();
			} else {
				filteredLocations.clear();
				if (locations != null) {
					for (gira.domain.Location loc : locations) {
						if (loc.getName().contains(filterName)) {
							filteredLocations.add(loc);
						}
					}
				}
			}

			notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds each location's ZIPSIZE prop as a whole number and divides by 1,000,000, so sizes
	 * 1,500,000 and 1,000,000 give "2.50M". Missing or empty props count as zero, unknown ids are
	 * skipped, and a non-numeric value makes Long.parseLong throw NumberFormatException.
	 */
	private String getZipSizeOfLocation(ArrayList<Integer> ids){
		GirandroidApplication girandroidApplication = (GirandroidApplication) getApplication();
		MapFactory mapFactory = (MapFactory)girandroidApplication.getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade)mapFactory.getFacade();
		
		double zipSizeTotal = 0;
		for(int id : ids){
			gira.domain.Location l = mapFacade.findLocationById(id);
			if(l!=null && l.getProp("ZIPSIZE")!=null && !"".equals(l.getProp("ZIPSIZE"))){
				zipSizeTotal += Long.parseLong(l.getProp("ZIPSIZE"));
			}
		}
		zipSizeTotal = zipSizeTotal / 1000000;
		String zipSizeTotalString = String.valueOf(String.format("%.2f", zipSizeTotal));
		return zipSizeTotalString+"M";
	}
	
	/**
	 * Caches a row's child views; each inflated row stores one instance as its tag, and
	 * LocationDownloadReceiver keeps the same instance.
	 */
	static class AdapterViewHolder {
		ImageView ivLocation, ivLocationGuideFlag,ivLocationHandDrawingMapFlag;
		TextView tvName, tvIsDownloaded, tvDownloading;
		RatingBar locationRating;
		TextView tvLocationDistance,tvLocationRegion;
	}
	
	/**
	 * Updates rows directly through the holders it has been given, instead of rebinding the whole
	 * list.
	 */
	private class LocationDownloadReceiver extends BroadcastReceiver {

		private ArrayList<AdapterViewHolder> holders = new ArrayList<LocationsTab.AdapterViewHolder>(); 
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			//downloading a single location will receive intent
			if ("gira.intent.action.DOWNLOAD_LOCATION_DONE".equals(intent.getAction())) {
				
				// A broadcast without an id reads as -1 and is ignored; the error extra decides
				// between success and failure.
				long locationId = intent.getLongExtra("id", -1);
				String message = intent.getStringExtra("error");
				
				if (locationId != -1) {
                     // Every holder whose tagged location has this id is updated, and a location
                     // not bound to any row changes nothing. An empty or absent error means
                     // success: status 4, both labels hidden. Otherwise the status becomes 2, the
                     // download label returns, and a toast names the location.
                     for (AdapterViewHolder holder : holders) {
						
                    	 gira.domain.Location location = (gira.domain.Location) holder.tvIsDownloaded.getTag();
							
						if(location != null && location.getId() == locationId) {
							if (TextUtils.isEmpty(message)) {
								holder.tvIsDownloaded.setVisibility(View.GONE);
								holder.tvDownloading.setVisibility(View.GONE);
								location.setClientStatus(4);
							} else {
								holder.tvIsDownloaded.setVisibility(View.VISIBLE);
								holder.tvDownloading.setVisibility(View.GONE);
								location.setClientStatus(2);
								Toast.makeText(LocationsTab.this, "["+location.getName()+"]"+getString(R.string.download_failed), 3000).show();
							}
						}
					}
				}
			}
			
		}
		
		/**
		 * Null holders are ignored; the list grows only here, and reset empties it.
		 */
		public void add(AdapterViewHolder holder) {
			if(holder != null) {
				holders.add(holder);
			}
		}
		
		public void reset() {
			holders.clear();
		}
		
	}
	
	private class ProduceBitmapBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// refresh the list once a bitmap has been produced
			if ("gira.intent.action.CREATE_BITMAP_COMPLETED".equals(intent.getAction())) {
				// notifyDataSetChanged makes getView run again for the visible rows, which then
				// find the newly cached bitmap file.
				LocationAdapter adapter = (LocationAdapter) lvLocations.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Returns true whenever there is any active network info, without checking whether it is
	 * connected; a missing ConnectivityManager or no active network gives false.
	 */
	private boolean checkNetwork() {
		boolean isNetwork = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			Log.w(TAG, "couldn't get connectivity manager");
		} else {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork == null) {
				Log.v(TAG, "network is not available");
			} else {
				int networkType = activeNetwork.getType();
				Log.d(TAG, "Download Network Type = "+networkType);
				isNetwork = true;
			}
		}
		return isNetwork;
	}
}
