/*
 * Map overlay item for an administrative region, keeping the Region it was built from.
 */
package gira.android.view;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

import gira.domain.place.Region;

/**
 * 行政区域覆盖物
 *
 */
public class RegionItem extends OverlayItem {
	private Region region;

	public RegionItem(Region region) {
		// Coordinates become integer millionths of a degree; the region's name is the title and
		// its earth info the snippet.
		super(new GeoPoint((int) (region.getLatitude() * 1e6), (int) (region
				.getLongitude() * 1e6)), region.getName(), region.getEarthInfo());
		this.region = region;
	}

	public Region getRegion() {
		return region;
	}
}
