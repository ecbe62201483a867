/*
 * Shows a journey on the map as markers for its departure region and its journey regions, joined
 * by a blue line in list order. resetJourney rebuilds the item list and calls populate, after
 * which the map reads items through size and createItem; draw traces the same list. Each marker
 * takes its own level of the shared drawable: departure gets level 0 and the regions get 1, 2, 3
 * and so on.
 */
package gira.android.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Projection;

import gira.domain.Journey;
import gira.domain.JourneyRegion;

import java.util.ArrayList;

public class JourneyRegionsOverylay  extends ItemizedOverlay<RegionItem>{
	/**
	 * Departure comes first, then journey regions in collection order; the markers and the drawn
	 * line both follow this order.
	 */
	private ArrayList<RegionItem> regionItems = new ArrayList<RegionItem>();
	private Drawable defaultMarker;
	public JourneyRegionsOverylay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker.getCurrent()));
		this.defaultMarker = defaultMarker;
	}

	public void resetJourney(Journey journey){
		this.regionItems.clear();
		if (journey != null) {
			RegionItem departureRegionItem = null;
			if (journey.getDepartureRegion() != null) {
				RegionItem departureItem = new RegionItem(journey
						.getDepartureRegion());
				// setLevel followed by getCurrent picks the drawable frame for that level; the
				// level then stays set on the shared drawable.
				this.defaultMarker.setLevel(0);
				departureItem.setMarker(boundCenterBottom(this.defaultMarker.getCurrent()));
				departureRegionItem = departureItem;
				this.regionItems.add(departureItem);
			}
			// True when the journey has exactly one region and it has the departure region's id,
			// e.g. departure id 7 and one region with id 7; that region is then skipped, so only
			// one marker shows.
			boolean onlyDepartDestination = false;
			if (journey.getJourneyRegions() != null) {
				if (journey.getJourneyRegions().size() == 1) {
					JourneyRegion[] journeyRegions = new JourneyRegion[1];
					journey.getJourneyRegions().toArray(journeyRegions);
					if (departureRegionItem != null
							&& departureRegionItem.getRegion().getId() == journeyRegions[0]
							.getRegion().getId())
						onlyDepartDestination = true;
				}
				int i = 1;
				if (!onlyDepartDestination)
					for (JourneyRegion journeyRegion : journey
							.getJourneyRegions()) {
						RegionItem item = new RegionItem(journeyRegion
								.getRegion());
						this.defaultMarker.setLevel(i++);
						item.setMarker(boundCenterBottom(this.defaultMarker.getCurrent()));
						this.regionItems.add(item);
					}
			}

		}
		// Must run after every change to regionItems so the overlay reads the items again.
		populate();
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow){
		Projection projection = mapView.getProjection();
		Paint paint = new Paint();
		paint.setColor(0xFF0000FF);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);	
		Path path = new Path();
		int index=0;
		for(RegionItem item : regionItems){
			Point p = new Point();
			// Degrees are scaled by 1E6 to GeoPoint's integer microdegrees, e.g. 31.23 becomes
			// 31230000; the first point starts the path and each later point adds a segment.
			GeoPoint gp = new GeoPoint((int)(item.getRegion().getLatitude() * 1.0E6),  
				    
				(int)(item.getRegion().getLongitude() * 1.0E6));
			projection.toPixels(gp, p);
			if(index == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
			index++;
		}
		canvas.drawPath(path, paint);
		// The line is drawn before the markers, so the markers sit on top of it.
		super.draw(canvas, mapView, shadow);
	}
	
	@Override
	protected RegionItem createItem(int index) {
		return regionItems.get(index);
	}

	@Override
	public int size() {
		return regionItems.size();
	}

}
