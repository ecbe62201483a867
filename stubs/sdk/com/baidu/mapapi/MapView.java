/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a plain stand-in of the map
 * renderer with only the members the app calls. It draws no tiles.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its overlays, zoom, centre and flags; its projection is plain arithmetic: 2^zoom pixels a degree around
 * the centre.
 */
public class MapView extends ViewGroup {

	int zoomLevel = 12;
	GeoPoint center = new GeoPoint(39915000, 116404000);
	private boolean satellite;
	private boolean traffic;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public boolean isSatellite() {
		return satellite;
	}

	/**
	 * Only stores the flag; the Baidu map view would switch to satellite imagery.
	 */
	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	/**
	 * Only stores the flag; the Baidu map view would show or hide its traffic layer.
	 */
	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
	}

	/**
	 * Does nothing here, whereas the Baidu map view adds or removes its built-in zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public Projection getProjection() {
		final double scale = Math.pow(2, zoomLevel) / 1E6;
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				Point p = out == null ? new Point() : out;
				p.x = getWidth() / 2 + (int) ((in.getLongitudeE6() - center.getLongitudeE6()) * scale);
				p.y = getHeight() / 2 - (int) ((in.getLatitudeE6() - center.getLatitudeE6()) * scale);
				return p;
			}

			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) / scale),
						center.getLongitudeE6() + (int) ((x - getWidth() / 2) / scale));
			}
		};
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			if (overlay.onTouchEvent(event, this)) {
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint point = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
				if (overlay.onTap(point, this)) {
					return true;
				}
			}
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
