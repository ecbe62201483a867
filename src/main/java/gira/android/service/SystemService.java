/*
 * Gets one device position from the Baidu location client and stores it in the "position" shared
 * preferences. The constructor starts a HandlerThread and builds the client, its options and the
 * listener. onStartCommand starts the client and requests a fix only for the APP_INIT action. The
 * listener stops the client on the first non-null callback and saves altitude, latitude, longitude
 * and a "hasRecord" flag only when isBDLocationValid accepts the fix. The thread's looper is quit
 * in onDestroy.
 */
package gira.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 系统服务
 *
 */
public class SystemService extends Service{
	private LocationClient mLocationClient = null;
	private LocationClientOption option = null;
	private BDLocationListener mListener = null;
	private volatile Looper mServiceLooper;
	private final static String TAG = SystemService.class.getSimpleName();
	
	/**
	 * intent action used to init the system
	 */
	public static final String ACTION_APP_INIT = "gira.intent.action.APP_INIT";
	
	public SystemService(){
		HandlerThread thread = new HandlerThread(TAG);
		thread.start();
		mServiceLooper = thread.getLooper();
		mLocationClient = new LocationClient(this);
		option = initOption();
		mListener = new MyLocationListenner();
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mListener);
	}

	/**
	 * 初始化百度定位客户端选项
	 * @return
	 */
	private LocationClientOption initOption() {
		LocationClientOption loc_option = new LocationClientOption();
		loc_option.setOpenGps(true);
		loc_option.setCoorType("bd09ll");
		loc_option.setPriority(2);
		loc_option.setProdName("Girandroid");
		loc_option.setScanSpan(1);
		loc_option.setPoiNumber(0);
		return loc_option;
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service, so it is checked before
		// reading the action.
		if (null != intent && ACTION_APP_INIT.equals(intent.getAction())) {
   			mLocationClient.start();
   			mLocationClient.requestLocation();
        }
		return super.onStartCommand(intent, flags, startId);		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mServiceLooper.quit();
	}
	
	/**
	 * Rejects a null location, type 62 and types 162 through 167 inclusive. For example, 161 and
	 * 168 pass, while 165 fails.
	 */
	public static final boolean isBDLocationValid(BDLocation location) {
        return  null != location &&
        (location.getLocType() != 62) &&
        (location.getLocType() < 162 ||
        	location.getLocType() > 167);
    }
	
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				System.out.println("Baidu Locationing works");
				System.out.println(location.getAltitude());
				System.out.println(location.getLatitude());
				System.out.println(location.getLongitude());
				// The client is stopped even when the fix is invalid, so no retry happens until
				// another APP_INIT start.
				mLocationClient.stop();
				if (isBDLocationValid(location)) {
					SharedPreferences pref = getSharedPreferences("position", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					
					// The double coordinates are narrowed to float for storage, and commit writes
					// them synchronously.
					editor.putFloat("altitude", (float)location.getAltitude());    		
					editor.putFloat("latitude", (float)location.getLatitude());
					editor.putFloat("longitude", (float)location.getLongitude());
					editor.putBoolean("hasRecord", true);
					editor.commit();
				}
			}
		}
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
