/*
 * Shows a set of locations as map markers and, on tap, a small popup naming the location that
 * opens a location screen when touched. addLocation collects locations and widens a microdegree
 * bounding box, which getCenter and the span methods report so the map can frame them all. Items
 * appear only after resetLocations4Satellite calls populate, which builds each item through
 * createItem. setActivity must be called before populate or any popup use, because item creation
 * reads the map view from that activity and the popup is inflated from it. The popup is built once
 * and is dismissed on any map touch or zoom change.
 */
package gira.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

import gira.android.R;
import gira.android.activity.LocationActivity;
import gira.android.util.ResolutionUtil;
import gira.domain.GiraObject;
import gira.domain.Location;

import java.util.ArrayList;
import java.util.Collection;

public class LocationsOverlay extends ItemizedOverlay<LocationItem> {
	private static final String TAG = LocationsOverlay.class.getSimpleName();
	/**
	 * Indexed by place type; createItem reads indices 0 to 17, so the array needs at least 18
	 * entries.
	 */
	private Drawable[] defaultMarkers;
	private Activity activity;
	private ArrayList<Location> locations = new ArrayList<Location>();
	private PopupWindow locationPopupWindow = null;
	/**
	 * Popup size in pixels, also used to centre the popup over the marker and raise it above it.
	 */
	private int popupWidth = 180;
	private int popupHeight = 80;
	/**
	 * Last zoom level seen; draw compares against it to close the popup when the zoom changes.
	 */
	private int oldZoomLevel = -1;

	public LocationsOverlay(Drawable[] defaultMarkers) {
		super(boundCenterBottom(defaultMarkers[0]));
		this.defaultMarkers = defaultMarkers;
	}

	@Override
	protected LocationItem createItem(int index) {
		Location location = locations.get(index);
		LocationItem item = null;
		// In satellite mode the place's stored offsets are subtracted before scaling, so the
		// marker position differs from the plain earth point.
		if (!((MapView) ((MapActivity) getActivity())
				.findViewById(R.id.myMapView)).isSatellite()) {
			item = new LocationItem(new GeoPoint((int) (location.getPlace()
					.getEarthPoint().getLatitude() * 1E6), (int) (location
					.getPlace().getEarthPoint().getLongitude() * 1E6)),
					location.getName(), location.getPlace().getDescription());
		} else {
			item = new LocationItem(new GeoPoint(
					(int) (location.getPlace().getEarthPoint().getLatitude() * 1E6 - location
							.getPlace().getOffsetLatitude() * 1E6),
					(int) (location.getPlace().getEarthPoint().getLongitude()
							* 1E6 - location.getPlace().getOffsetLongitude()
							* 1E6)), location.getName(), location.getPlace()
					.getDescription());
		}
		// Types 0 to 17 select their own marker; any other type falls back to marker 0.
		if (location.getPlace().getType() < 18) {
			item.setMarker(boundCenterBottom(defaultMarkers[(int) location
					.getPlace().getType()]));
		} else
			item.setMarker(boundCenterBottom(defaultMarkers[0]));

		return item;
	}

	@Override
	public int size() {
		return locations.size();
	}

	/**
	 * The bounds start inverted (left at +180, right at -180 degrees, top below bottom), so the
	 * first added location replaces all four.
	 */
	private int leftE6 = 180000000;
	private int topE6 = -80000000;
	private int bottomE6 = 80000000;
	private int rightE6 = -180000000;

	/**
	 * Records locations and bounds only, without calling populate, so call
	 * resetLocations4Satellite afterwards to show new markers. A null collection is ignored.
	 */
	public void addLocation(Collection<Location> locations) {
		if (locations != null) {
			for (Location location : locations) {
				this.locations.add(location);
				int latE6 = (int) (location.getPlace().getEarthPoint()
						.getLatitude() * 1E6);
				int lonE6 = (int) (location.getPlace().getEarthPoint()
						.getLongitude() * 1E6);
				if (lonE6 < leftE6)
					leftE6 = lonE6;
				if (latE6 > topE6)
					topE6 = latE6;
				if (latE6 < bottomE6)
					bottomE6 = latE6;
				if (lonE6 > rightE6)
					rightE6 = lonE6;
			}
		}
	}

	/**
	 * Rebuilds every item through createItem, which checks satellite mode again, so this is also
	 * the call that moves markers after the map mode changes.
	 */
	public void resetLocations4Satellite() {
		populate();
	}

	@Override
	public void draw(Canvas canvas,
			MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (mapView.getZoomLevel() != oldZoomLevel) {
			oldZoomLevel = mapView.getZoomLevel();
			if (getLocationPopupWindow().isShowing()) {
				getLocationPopupWindow().dismiss();
			}
		}
	}

	@Override
	public GeoPoint getCenter() {
		// Midpoint of the box, e.g. latitudes 30000000 and 32000000 give 31000000.
		return new GeoPoint((topE6 + bottomE6) / 2, (rightE6 + leftE6) / 2);
	}

	@Override
	public int getLatSpanE6() {

		// When all locations share one latitude, as with a single location, the span would be
		// zero, so the default span is used instead.
		return topE6 == bottomE6 ? super.getLatSpanE6() : topE6 - bottomE6;
	}

	@Override
	public int getLonSpanE6() {
		return rightE6 == leftE6 ? super.getLonSpanE6() : rightE6 - leftE6;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// Any touch on the map closes an open popup before normal handling, including the tap that
		// goes on to open it again.
		if (getLocationPopupWindow().isShowing()) {
			getLocationPopupWindow().dismiss();
		}
		return super.onTouchEvent(event, mapView);
	}

	@Override
	protected boolean onTap(int index) {
		Log.d(TAG, "on Tap " + index);
		showLocationPopupWindow(index);
		// Returning true marks the tap as handled.
		return true;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	private void showLocationPopupWindow(int index) {
		final Location location = locations.get(index);
		final MapView mapView = (MapView) activity
				.findViewById(R.id.myMapView);
		// Recorded before panning, so the zoom check in draw does not close the popup that is
		// about to open.
		oldZoomLevel = mapView.getZoomLevel();
		final GeoPoint geoPoint;
		if (!mapView.isSatellite()) {
			geoPoint = new GeoPoint((int) (location.getPlace().getEarthPoint()
					.getLatitude() * 1E6), (int) (location.getPlace()
					.getEarthPoint().getLongitude() * 1E6));
		} else {
			geoPoint = new GeoPoint((int) ((location.getPlace().getEarthPoint()
					.getLatitude() - location.getPlace()
					.getOffsetLatitude()) * 1E6), (int) ((location.getPlace()
					.getEarthPoint().getLongitude()
					- location.getPlace().getOffsetLongitude()) * 1E6));
		}
		mapView.getController().animateTo(geoPoint);
		final GeoPoint point = geoPoint;
		Handler handler = new Handler();
		// After 1000 ms the pan is forced to finish and the point is projected to view pixels,
		// then shifted by the map view's screen position. The popup is centred horizontally on it
		// and raised by its own height plus 54 dp plus 2 px; e.g. a point at x 300 on a map at
		// screen x 0 gives a left edge of 210.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mapView.getController().stopAnimation(true);
				Point pt = new Point();
				mapView.getProjection().toPixels(point, pt);
				int[] titleViewPos = new int[2];
				mapView.getLocationOnScreen(titleViewPos);
				PopupWindow popupWindow = getLocationPopupWindow();
				TextView tvLocationName = (TextView) popupWindow
						.getContentView().findViewById(R.id.tvLocationName);

				tvLocationName.setText(location.getName());
				popupWindow.showAtLocation(mapView, Gravity.TOP
						| Gravity.LEFT, pt.x + titleViewPos[0] - popupWidth
						/ 2, pt.y + titleViewPos[1] - popupHeight
						- ResolutionUtil.dp2px(activity, 54) - 2);
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					// Keeps repeated touch events from opening the location screen more than once.
					private boolean touched = false;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (!touched) {
							ArrayList<GiraObject> subjectLists = new ArrayList<GiraObject>();
							subjectLists.add(location);
							Intent intent = new Intent(getActivity(),
									LocationActivity.class);
							// The location is passed as a one-element list under the "subjects"
							// key.
							intent.putExtra("subjects", subjectLists);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivity(intent);
							getLocationPopupWindow().dismiss();
							touched = true;
						}
						// Returning false lets the popup also handle the event normally.
						return false;
					}
				});
			}
		}, 1000);
	}

	/**
	 * Built on first use and reused afterwards; the popup is not focusable.
	 */
	private PopupWindow getLocationPopupWindow() {
		if (locationPopupWindow == null) {
			View popupView = activity.getLayoutInflater().inflate(
					R.layout.location_popup_window, null);
			locationPopupWindow = new PopupWindow(popupView, popupWidth,
					popupHeight, false);
			locationPopupWindow.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.popup_window_bg));
		}
		return locationPopupWindow;
	}
}
