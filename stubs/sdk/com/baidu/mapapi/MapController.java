/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a plain stand-in of the map
 * renderer with only the members the app calls. It draws no tiles.
 */
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.zoomLevel = Math.max(3, Math.min(18, zoomLevel));
		mapView.invalidate();
		return mapView.zoomLevel;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			mapView.center = point;
			mapView.invalidate();
		}
	}

	public void stopAnimation(boolean jumpToFinish) {
	}
}
