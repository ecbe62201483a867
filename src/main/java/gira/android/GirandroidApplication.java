/*
 * Application-wide holder that lazily creates and caches one instance per id of each factory and
 * web service, opens the main and favorites databases on demand, and supplies map and location
 * helpers. At startup it creates the download root directory. It also copies the bundled database
 * assets into the app's database directory when they are not already there, so getDatabase and
 * getFavoriteDatabase find files to open. The last position is kept in the private "position"
 * preferences: storePosition writes it, and getLastKnownLocation reads it back before falling back
 * to the system LocationManager. The current user is resolved through the user factory's facade,
 * with a configured id as fallback.
 */
package gira.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import gira.android.facade.UserFacade;
import gira.android.factory.JourneyFactory;
import gira.android.factory.LocationFactory;
import gira.android.factory.MapFactory;
import gira.android.factory.MediaFactory;
import gira.android.factory.SearchFactory;
import gira.android.factory.TrackFactory;
import gira.android.factory.UserFactory;
import gira.android.util.BaiduMapUtils;
import gira.android.util.LocationUtils;
import gira.android.webservice.CommodityWebService;
import gira.android.webservice.ComplaintWebService;
import gira.android.webservice.JourneyWebService;
import gira.android.webservice.LocationWebService;
import gira.android.webservice.MapWebService;
import gira.android.webservice.PositionWebService;
import gira.android.webservice.RecommendWebService;
import gira.android.webservice.SearchWebService;
import gira.android.webservice.TrackWebService;
import gira.android.webservice.UserWebService;
import gira.domain.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class GirandroidApplication extends Application {
	private static final String TAG = GirandroidApplication.class.getSimpleName(); 
	
	private static final String DATABASE_NAME = "gira.db"; 
	private static final String DATABASE_ASSET = "gira.mp3";
	private static final String DATABASE_FAVORITE_NAME = "favorite.db"; 
	private static final String DATABASE_FAVORITE_ASSET = "favorite.mp3"; 
	
	public static final String JOURNEY_FACTORY = "JOURNEY_FACTORY"; 
	public static final String LOCATION_FACTORY = "LOCATION_FACTORY";
	public static final String USER_FACTORY = "USER_FACTORY";
	public static final String TRACK_FACTORY = "TRACK_FACTORY";
	/**
	 * This value and MEDIA_FACTORY's begin with a space, and lookups compare exact strings, so
	 * callers must pass the constant itself rather than a retyped literal.
	 */
	public static final String MAP_FACTORY = " MAP_FACTORY";
	public static final String MEDIA_FACTORY = " MEDIA_FACTORY";
	public static final String SEARCH_FACTORY = "SEARCH_FACTORY"; 
	
	public static final String JOURNEY_WEBSERVICE = "JOURNEY_WEBSERVICE"; 
	public static final String LOCATION_WEBSERVICE = "LOCATION_WEBSERVICE";
	public static final String COMPLAINT_WEBSERVICE = "COMPLAINT_WEBSERVICE";
	public static final String COMMODITY_WEBSERVICE = "COMMODITY_WEBSERVICE";
	public static final String RECOMMEND_WEBSERVICE = "RECOMMEND_WEBSERVICE";
	public static final String USER_WEBSERVICE = "USER_WEBSERVICE";
	public static final String TRACK_WEBSERVICE = "TRACK_WEBSERVICE";
	/**
	 * Like MAP_FACTORY, this value begins with a space, so only the constant itself matches in
	 * getGirandroidWebService.
	 */
	public static final String MAP_WEBSERVICE = " MAP_WEBSERVICE";
	public static final String POSITION_WEBSERVICE = "POSITION_WEBSERVICE";
	public static final String SEARCH_WEBSERVICE = "SEARCH_WEBSERVICE"; 
	
	/**
	 * Caches keyed by the id constants above; each entry is filled on its first request and reused
	 * after that.
	 */
	private HashMap<String, GirandroidFactory> factories = new HashMap<String, GirandroidFactory>(); 
	private HashMap<String, GirandroidWebService> webServices = new HashMap<String, GirandroidWebService> (); 
	/**
	 * Both stay null until the first call to getDatabase or getFavoriteDatabase opens them.
	 */
	private GirandroidDatabase database = null; 
	private GirandroidDatabase favoriteDatabase = null; 
	/**
	 * Holds the last user passed to setUser or found by getUser_2; getUser_2 overwrites it on
	 * every call.
	 */
	private User user = null; 
	private BaiduMapUtils baiduMapUtils = null; 
	private LocationClient mLocationClient = null; 
	
	/**
	 * Prefers the position saved by storePosition; otherwise it picks between the last GPS and
	 * network fixes. Returns null when nothing is stored and neither provider has a fix.
	 */
	public Location getLastKnownLocation() {
		
		SharedPreferences preference = getSharedPreferences("position", MODE_PRIVATE); 
		Location lastLocation = null; 
		
		// Only storePosition sets hasRecord, so until that first runs the system providers are
		// used.
		if (preference.getBoolean("hasRecord", false)) {
			lastLocation = new Location(TAG); 
			// The values were saved as floats, so the returned coordinates carry float precision,
			// not the double precision of the original fix.
			lastLocation.setAltitude(preference.getFloat("altitude", 0.0f));
			lastLocation.setLatitude(preference.getFloat("latitude", 0.0f));
			lastLocation.setLongitude(preference.getFloat("longitude", 0.0f));
		} else {
			LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); 
		
			if(locationGPS!= null && locationNetwork!= null) {
				// The network fix wins only when LocationUtils.isBetterLocation judges it better
				// than the GPS fix; otherwise GPS is kept.
				if(LocationUtils.isBetterLocation(locationNetwork, locationGPS)) 
					lastLocation = locationNetwork; 
				else 
					lastLocation = locationGPS; 
			} else {
				// With at most one fix present, take whichever exists; if both are null the result
				// stays null.
				if(locationGPS != null)
					lastLocation = locationGPS; 
				else 
					lastLocation = locationNetwork; 
			}
			
		}
		return lastLocation; 
	}
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Created at startup so later downloads under GiraDownload have a parent folder.
		File downloadRootDirectory = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY); 
		if(!downloadRootDirectory.exists())
			downloadRootDirectory.mkdirs(); 
		
		// Runs here, at startup, so the bundled database files are in place before any component
		// can call getDatabase or getFavoriteDatabase.
		createDbFromAsset();
	}

	public void onTerminate() {
		super.onTerminate(); 
	}
	
	/**
	 * 通过工厂ID获得工厂
	 */
	public GirandroidFactory getGirandroidFactory(String factoryId) {
		// Each factory is built once with this application and then cached, so later calls with
		// the same id return the same instance. An unknown id yields null, and nothing is cached
		// for it.
		GirandroidFactory factory = factories.get(factoryId) ; 
		
		if(factory == null) {
			if(JOURNEY_FACTORY.equals(factoryId)) {
				factory = new JourneyFactory(this); 
				factories.put(JOURNEY_FACTORY, factory); 
			} else if(LOCATION_FACTORY.equals(factoryId)) {
				factory = new LocationFactory(this);
				factories.put(LOCATION_FACTORY, factory);
			} else if(USER_FACTORY.equals(factoryId)) {
				factory = new UserFactory(this);
				factories.put(USER_FACTORY, factory); 
			} else if(TRACK_FACTORY.equals(factoryId)) {
				factory = new TrackFactory(this);
				factories.put(TRACK_FACTORY, factory);
			} else if(MAP_FACTORY.equals(factoryId)) {
				factory = new MapFactory(this);
				factories.put(MAP_FACTORY, factory);
			} else if(MEDIA_FACTORY.equals(factoryId)) {
				factory = new MediaFactory(this); 
				factories.put(MEDIA_FACTORY, factory); 
			} else if(SEARCH_FACTORY.equals(factoryId)) {
				factory = new SearchFactory(this); 
				factories.put(SEARCH_FACTORY, factory); 
			}
		}
		
		return factory; 
	}
	
	/**
	 * Uses the same lazy cache as getGirandroidFactory, but web services are built with no
	 * arguments; an unknown id returns null.
	 */
	public GirandroidWebService getGirandroidWebService(String webServiceId) {
		GirandroidWebService webService = webServices.get(webServiceId); 
		if(webService == null) {
			if(JOURNEY_WEBSERVICE.equals(webServiceId)) {
				webService = new JourneyWebService(); 
				webServices.put(JOURNEY_WEBSERVICE, webService) ; 
			} else if(LOCATION_WEBSERVICE.equals(webServiceId)) {
				webService = new LocationWebService();
				webServices.put(LOCATION_WEBSERVICE, webService);
			} else if(COMPLAINT_WEBSERVICE.equals(webServiceId)) {
				webService = new ComplaintWebService(); 
				webServices.put(COMPLAINT_WEBSERVICE, webService);
			} else if(COMMODITY_WEBSERVICE.equals(webServiceId)) {
				webService = new CommodityWebService(); 
				webServices.put(COMMODITY_WEBSERVICE, webService);
			} else if(RECOMMEND_WEBSERVICE.equals(webServiceId)) {
				webService = new RecommendWebService(); 
				webServices.put(RECOMMEND_WEBSERVICE, webService);
			} else if(USER_WEBSERVICE.equals(webServiceId)) {
				webService = new UserWebService(); 
				webServices.put(USER_WEBSERVICE, webService); 
			} else if(TRACK_WEBSERVICE.equals(webServiceId)) {
				webService = new TrackWebService(); 
				webServices.put(TRACK_WEBSERVICE, webService);
			} else if(MAP_WEBSERVICE.equals(webServiceId)) {
				webService = new MapWebService(); 
				webServices.put(MAP_WEBSERVICE, webService); 
			} else if(POSITION_WEBSERVICE.equals(webServiceId)) {
				webService = new PositionWebService(); 
				webServices.put(POSITION_WEBSERVICE, webService); 
			} else if(SEARCH_WEBSERVICE.equals(webServiceId)) {
				webService = new SearchWebService(); 
				webServices.put(SEARCH_WEBSERVICE, webService); 
			}
		}
		
		return webService; 
	}
	
	/**
	 * 获得数据库
	 */
	public GirandroidDatabase getDatabase() {
		// Created on the first call and reused; the name matches the file that createDbFromAsset
		// copies into place.
		if(database == null) {
			database = new GirandroidDatabase(this, DATABASE_NAME); 
		}
		return database; 
	}

	public GirandroidDatabase getFavoriteDatabase() {
		if(favoriteDatabase == null) {
			favoriteDatabase = new GirandroidDatabase(this, DATABASE_FAVORITE_NAME); 
		}
		return favoriteDatabase; 
	}
	
	
	/**
	 * 获取百度地图工具
	 */
	public BaiduMapUtils getBaiduMapUtils() {
		// Built once with this application context and shared by every caller.
		if(baiduMapUtils == null) {
			baiduMapUtils = new BaiduMapUtils(this); 
		}
		
		return baiduMapUtils; 
	}
	
	/**
	 * 获取百度地图定位客户端
	 */
	public LocationClient getLocationClient() {
		// Built once with this application context and shared by every caller.
		if(mLocationClient == null) {
			mLocationClient = new LocationClient(this); 
		}
		return mLocationClient; 
	}
	
	/**
	 * 获取当前用户的信息
	 */
	public User getUser_2() {
		// The cast requires the user factory's facade to be a UserFacade; going through the
		// factory cache creates the factory on first use.
		UserFactory userFactory = (UserFactory) getGirandroidFactory(GirandroidApplication.USER_FACTORY); 
		UserFacade userFacade = (UserFacade) userFactory.getFacade(); 
		
		// The facade is queried on every call, and its result replaces any user stored by setUser.
		user = userFacade.findActiveUser(); 
		if(user == null) {
			user = new User(); 
			// With no active user, this falls back to a new User whose id comes from the
			// customization_user_id integer resource.
			user.setId(getResources().getInteger(R.integer.customization_user_id));
		}
		
		return user; 
	}
	
	public void setUser(User user) {
		this.user = user; 
	}
	
	private void createDbFromAsset() {
		// This is the parent directory of the path the system gives for the main database; both
		// database files are placed there.
		String filesPath = getDatabasePath(DATABASE_NAME).getParent() + "/";
		File file = new File(filesPath);

		// The databases directory may not exist on a fresh install, and the copy would fail
		// without it.
		if (!file.exists()) {
			file.mkdirs();
		}

		String path = filesPath + DATABASE_NAME; 
		
		file = new File(path);
		// Copy only when absent, so a database already written to is never replaced by the bundled
		// asset.
		if (!file.exists()) {
			copyDatabase(DATABASE_ASSET, path);  
		}
		
		path = filesPath + DATABASE_FAVORITE_NAME ; 
		file = new File(path); 
		if(!file.exists()) {
			copyDatabase(DATABASE_FAVORITE_ASSET, path); 
		}
		
	}
	
	/**
	 * Streams the named asset into dbFileName in 4 KB chunks until read returns -1. Any failure is
	 * logged and rethrown as an error, which aborts startup because this runs from onCreate.
	 */
	private void copyDatabase(String asset, String dbFileName) {
		try {
			InputStream databaseInput = this.getAssets()
					.open(asset);
			OutputStream databaseOutput = new FileOutputStream(dbFileName);

			if (databaseInput != null) {
				byte[] buffer = new byte[1024 * 4];
				int length = databaseInput.read(buffer);
				// read returns the count actually filled, for example 4096 and then a shorter
				// tail, so only that many bytes are written each time.
				while (length != -1) {
					databaseOutput.write(buffer, 0, length);
					length = databaseInput.read(buffer);
				}
				databaseOutput.flush();
				databaseOutput.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "cannot initialize the database");
			e.printStackTrace();
			throw new IllegalAccessError("Intenal Error");
		}

	}
	
	/**
	 * Static so location callbacks can save a fix with only a Context; it writes the same
	 * preference keys that getLastKnownLocation reads.
	 */
	public static final void storePosition(Context context, final BDLocation location) {
		SharedPreferences preference = context.getSharedPreferences("position", MODE_PRIVATE); 
		Editor editor = preference.edit(); 
		
		// The double coordinates are narrowed to floats for storage.
		editor.putFloat("altitude", (float)location.getAltitude());
		editor.putFloat("latitude", (float)location.getLatitude());
		editor.putFloat("longitude", (float)location.getLongitude());
		// Marks that a stored fix exists, which makes getLastKnownLocation use these values from
		// now on.
		editor.putBoolean("hasRecord", true); 
		// commit writes synchronously on the calling thread.
		editor.commit(); 
	}

}
