/*
 * Shows user positions as markers on a Baidu map, with a distinct marker for the user's own
 * position and name labels at close zoom. addPosition hands in three lists indexed alike
 * (positions, distances, self flags), and populate() rebuilds the items from them through size()
 * and createItem. Tapping a marker centres the map on that position and opens a small popup with
 * the user's name. Touching that popup starts the details screen with the position and its
 * distance. The popup is built lazily from the activity given to setActivity, so setActivity must
 * be called before the overlay gets touches.
 */
package gira.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;

import gira.android.R;
import gira.android.activity.NearbyUserDetailsActivity;
import gira.domain.Position;
import gira.domain.pojo.EarthPoint;

import java.util.ArrayList;

public class PositionsOverlay extends ItemizedOverlay<PositionItem> {
	private static final String TAG = PositionsOverlay.class.getSimpleName();
	/**
	 * Entry i of positions, distances and isSelf describes the same user, and addPosition replaces
	 * all three lists together.
	 */
	ArrayList<Position> positions = new ArrayList<Position>();
	ArrayList<Double> distances = new ArrayList<Double>();
	ArrayList<Boolean> isSelf = new ArrayList<Boolean>();
	/**
	 * Index 0 is the marker for the user's own position and index 1 is for everyone else, so the
	 * array needs at least two entries.
	 */
	private Drawable[] defaultMarkers;
	private Activity activity;
	private PopupWindow positionPopupWindow = null;
	private int popupWidth = 180;
	private int popupHeight = 80;

	public PositionsOverlay(final Drawable[] defaultMarkers) {
		// The non-self marker is the overlay's default, and createItem gives each item its own
		// centred marker.
		super(defaultMarkers[1]);
		this.defaultMarkers = defaultMarkers;
	}

	/**
	 * Builds item i from positions[i]. The title is the nickname, else the name, else an empty
	 * string. Coordinates are scaled to integer millionths of a degree, so latitude 31.2304
	 * becomes 31230400. isSelf[i] picks the marker, and boundCenter centres it on the point.
	 */
	@Override
	protected PositionItem createItem(int i) {
		Position position = positions.get(i);
		String title = "";
		if (position.getUser().getNickname() != null) {
			title = position.getUser().getNickname();
		} else if (position.getUser().getName() != null) {
			title = position.getUser().getName();
		}
		PositionItem positionItem = new PositionItem(new GeoPoint(
				(int) (position.getEarthPoint().getLatitude() * 1e6),
				(int) (position.getEarthPoint().getLongitude() * 1e6)), title,
				null);
		if (isSelf.get(i)) {
			positionItem.setMarker(boundCenter(defaultMarkers[0]));
		} else {
			positionItem.setMarker(boundCenter(defaultMarkers[1]));
		}
		return positionItem;
	}

	@Override
	public int size() {
		return positions.size();
	}

	/**
	 * Labels are drawn only when zoom is above 16, that is from 17 up. Each title is drawn in
	 * black 15-px text, 25 px right of and 25 px above the item's projected pixel point. The title
	 * is never null because createItem defaults it to an empty string.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		int zoomLevel = mapView.getZoomLevel();
		if (zoomLevel > 16) {
			Projection projection = mapView.getProjection();
			PositionItem positionItem;
			for (int i = this.size() - 1; i >= 0; i--) {
				positionItem = getItem(i);
				String locationName = positionItem.getTitle();
				Point point = projection.toPixels(positionItem.getPoint(), null);
				Paint paint = new Paint();
				paint.setColor(Color.BLACK);
				paint.setTextSize(15);
				canvas.drawText(locationName, point.x + 25, point.y - 25, paint);
			}
		}
	}

	/**
	 * Any touch on the map first closes an open popup, then goes on to normal overlay handling,
	 * which may lead to onTap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (getPositionPopupWindow().isShowing()) {
			getPositionPopupWindow().dismiss();
		}
		return super.onTouchEvent(event, mapView);
	}

	@Override
	public boolean onTap(int i) {
		// Returning true marks the tap as handled.
		Log.d(TAG, "on Tap " + i);
		showLocationPopupWindow(i);
		return true;
	}

	/**
	 * Keeps the caller's list objects, not copies, so the caller's later changes show through.
	 * populate() must follow so the item count matches the new lists.
	 */
	public void addPosition(ArrayList<Position> positions,
			ArrayList<Double> distances, ArrayList<Boolean> isSelf) {
		this.positions = positions;
		this.distances = distances;
		this.isSelf = isSelf;
		populate();
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Animates the map to the tapped position and shows the popup placed from the map's size. It
	 * is centred horizontally with its top at half the map height, so a 480-px-wide map gives x =
	 * 240 - 180/2 = 150.
	 */
	private void showLocationPopupWindow(final int index) {
		Position position = positions.get(index);
		EarthPoint ep = position.getEarthPoint();
		MapView mapView = (MapView) activity.findViewById(R.id.mapView);
		GeoPoint geoPoint = new GeoPoint((int) (ep.getLatitude() * 1e6),
				(int) (ep.getLongitude() * 1e6));
		Point p = new Point();
		mapView.getProjection().toPixels(geoPoint, p);
		final int[] location = new int[2];
		mapView.getLocationOnScreen(location);
		PopupWindow popupWindow = getPositionPopupWindow();
		TextView tvUserNickname = (TextView) popupWindow.getContentView()
				.findViewById(R.id.tvUserNickname);
		// Uses the same name fallback as createItem: nickname, then name, then an empty string.
		String nickname = "";
		if (position.getUser().getNickname() != null) {
			nickname = position.getUser().getNickname();
		} else if (position.getUser().getName() != null) {
			nickname = position.getUser().getName();
		}
		tvUserNickname.setText(nickname);

		MapController mapController = mapView.getController();
		mapController.animateTo(geoPoint);
		popupWindow.showAtLocation(mapView, Gravity.LEFT | Gravity.TOP,
				mapView.getWidth() / 2 - popupWidth / 2, mapView.getHeight()
						/ 2);
		// Each tap installs a fresh interceptor. Its touched flag lets only the first touch event
		// on the popup start the details activity, although a single gesture delivers several
		// events. Returning false lets the popup handle the event too.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			private boolean touched = false;

			public boolean onTouch(View v, MotionEvent event) {
				if (!touched) {
					Intent intent = new Intent(getActivity(),
							NearbyUserDetailsActivity.class);

					// positions and distances are read by index when the popup is touched, so the
					// extras come from whatever lists addPosition last set.
					intent.putExtra("position", positions.get(index));
					intent.putExtra("distance", distances.get(index));

					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
					getPositionPopupWindow().dismiss();
					touched = true;
				}
				return false;
			}
		});
	}

	/**
	 * Created once on first use and then reused. It is 180x80 px, not focusable, and its content
	 * is the inflated popup layout with a background drawable.
	 */
	private PopupWindow getPositionPopupWindow() {
		if (positionPopupWindow == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View view = inflater.inflate(R.layout.position_popup_window, null);
			positionPopupWindow = new PopupWindow(view, popupWidth, popupHeight,
					false);
			positionPopupWindow.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.popup_window_bg));
		}
		return positionPopupWindow;
	}
}
