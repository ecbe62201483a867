/*
 * Map overlay item carrying a point, title and snippet; LocationsOverlay builds one per location.
 */
package gira.android.view;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

public class LocationItem extends OverlayItem {
	public LocationItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

}
