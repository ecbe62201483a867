/*
 * Declares the permission name string for the Baidu location service.
 */
package gira.android;

public final class Manifest {
	public static final class permission {
		/**
		 * 百度定位服务权限
		 */
		public final static String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
