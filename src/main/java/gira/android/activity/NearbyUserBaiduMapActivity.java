/*
 * Shows on a map the positions passed by NearbyUserActivity, with the current user's own location
 * drawn by a location overlay. onCreate initialises the map manager before initMapActivity, reads
 * the positions and distances extras and prepares two marker drawables. onResume starts the
 * manager, draws the positions and enables location and compass updates, and onPause stops them
 * again. updateMapView centres on the first position, drops the entry belonging to the current
 * user, and hands the remaining parallel lists to a PositionsOverlay.
 */
package gira.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.android.factory.UserFactory;
import gira.android.view.PositionsOverlay;
import gira.domain.Position;
import gira.domain.User;

import java.util.ArrayList;
import java.util.List;

public class NearbyUserBaiduMapActivity extends MapActivity {

	private MapView mapView = null;
	private MapController controller = null;
	/**
	 * Index 0 is the own-user marker and index 1 the marker for others, as passed to
	 * PositionsOverlay.
	 */
	private Drawable[] drawables;
	private BMapManager bMapManager;
	private MyLocationOverlay myLocationOverlay;

	private User user = null;
	private ArrayList<Position> positions = null;
	private ArrayList<Double> distances = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.map_nearby_baidu);

		bMapManager = new BMapManager(getApplication());
		// The manager must be initialised with the key before initMapActivity receives it.
		bMapManager.init(this.getString(R.string.customization_map_baidu_key), null);
		super.initMapActivity(bMapManager);

		this.setTitle(this.getResources().getString(R.string.nearby_user_menu_map_title));

		/*
		 * Get user id
		 */
		UserFactory userFactory = (UserFactory) ((GirandroidApplication) this.getApplication())
				.getGirandroidFactory("USER_FACTORY");
		UserFacade userFacade = (UserFacade) userFactory.getFacade();
		user = userFacade.findActiveUser();
		// Falls back to a placeholder User so updateMapView always has an id to compare.
		if (user == null) {
			user = new User();
			user.setId(4L);
		}

		// The sender filters both lists to positions with an earth point and keeps them
		// index-aligned; either may be null if the map was opened without data.
		positions = (ArrayList<Position>) this.getIntent().getSerializableExtra("positions");
		distances = (ArrayList<Double>) this.getIntent().getSerializableExtra("distances");

		if (positions != null) {
			Log.d("the size of Positions in NearbyUserMapActivity", String.valueOf(positions.size()));
		}

		/*
		 * Initialise map with controller
		 */
		mapView = (MapView) this.findViewById(R.id.mapView);
		controller = mapView.getController();
		controller.setZoom(12);
		mapView.setTraffic(true);

		drawables = new Drawable[2];
		drawables[0] = this.getResources().getDrawable(R.drawable.user_myself);
		drawables[1] = this.getResources().getDrawable(R.drawable.user_others);

		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with stop in onPause so the map manager runs only while the screen is in front.
		bMapManager.start();
		updateMapView();
		myLocationOverlay.enableMyLocation();
		myLocationOverlay.enableCompass();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bMapManager.destroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		bMapManager.stop();
		myLocationOverlay.disableMyLocation();
		myLocationOverlay.disableCompass();
	}

	private void updateMapView() {

		/*
		 * Center the map on the first position
		 */
		if ((positions == null) || (positions.size() == 0)) {
			return;
		}

		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		System.out.println("  114" + (controller == null));
		controller.setZoom(12);
		// GeoPoint takes integer microdegrees, so degrees are scaled by one million; for example
		// latitude 31.5 becomes 31500000.
		GeoPoint gp = new GeoPoint((int) (positions.get(0).getEarthPoint().getLatitude() * 1E6),
				(int) (positions.get(0).getEarthPoint().getLongitude() * 1E6));
		controller.animateTo(gp);
		controller.setCenter(gp);

		List<Overlay> mapOverLays = mapView.getOverlays();

		/*
		 * Erase my position from map, since I have a symbol for it on map
		 */
		int index = -1;
		// One false mask is added per position that is not the current user, so after the removal
		// below masks matches positions in length when the user appears at most once.
		ArrayList<Boolean> masks = new ArrayList<Boolean>();
		for (int i = 0; i < positions.size(); i++) {
			if (positions.get(i).getUser().getId() == user.getId()) {
				index = i;
			}
			else {
				masks.add(false);
			}
		}
		if (index > -1) {
			positions.remove(index);
			// distances is removed at the same index to keep it aligned with positions.
			distances.remove(index);
		}

		gira.android.view.PositionsOverlay positionsOverlay = new PositionsOverlay(drawables);

		positionsOverlay.addPosition(positions, distances, masks);
		positionsOverlay.setActivity(this);
		mapOverLays.add(positionsOverlay);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	public void onHome(final View view) {
		Intent intent = new Intent(this, MainActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public void setTitle(final CharSequence title) {
		super.setTitle(title);
		// The layout has its own title view; this is first called in onCreate after
		// setContentView, so the view exists.
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setText(title);
	}

	public void onPositioning(final View v) {
		/**
		 * Show my physical position on the map
		 * */
		GeoPoint geopoint = myLocationOverlay.getMyLocation();
		// getMyLocation is null until the overlay gets a fix, in which case a locating message is
		// shown instead of moving the map.
		if (geopoint != null) {
			mapView.getController().animateTo(myLocationOverlay.getMyLocation());
		}
		else {
			Toast.makeText(this, this.getString(R.string.locating), Toast.LENGTH_SHORT).show();
		}
	}
}
