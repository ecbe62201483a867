/*
 * Builds comparators that sort Location lists by name, by rating read from the AVERAGERATING prop,
 * or by distance from a point fixed when the comparator is made. Each comparator keeps no state
 * besides that captured point.
 */
package gira.android.util;

import com.baidu.mapapi.GeoPoint;

import gira.domain.Location;
import gira.domain.pojo.EarthPoint;
import gira.domain.util.CalculateDistance;

import java.util.Comparator;

/**
 * The orders of the place lists: by name, by rating (best first), by distance from a point (nearest first).
 */
public class LocationComparator {

	public static Comparator<Location> getComparatorOfName() {
		return new Comparator<Location>() {
			public int compare(Location l1, Location l2) {
				// String.valueOf turns a null name into the text "null", so a null name sorts as
				// that word instead of throwing.
				return String.valueOf(l1.getName()).compareTo(String.valueOf(l2.getName()));
			}
		};
	}

	public static Comparator<Location> getComparatorOfRating() {
		return new Comparator<Location>() {
			public int compare(Location l1, Location l2) {
				// The arguments are swapped so that higher ratings sort first.
				return Float.compare(rating(l2), rating(l1));
			}
		};
	}

	private static float rating(Location location) {
		String rating = location.getProp("AVERAGERATING");
		try {
			// A missing rating, or one that does not parse, counts as 0, so it sorts below any
			// positive rating.
			return rating == null ? 0 : Float.parseFloat(rating);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @param point where the distances are measured from; null keeps the order
	 */
	public static Comparator<Location> getComparatorOfDistance(GeoPoint point) {
		final EarthPoint from = new EarthPoint();
		if (point != null) {
			// GeoPoint holds microdegrees, and dividing by 1E6 gives degrees: 39915000 becomes
			// 39.915.
			from.setLatitude(point.getLatitudeE6() / 1E6);
			from.setLongitude(point.getLongitudeE6() / 1E6);
		}
		final boolean known = point != null;
		return new Comparator<Location>() {
			public int compare(Location l1, Location l2) {
				// Without a point every pair compares equal, so a stable sort leaves the list in
				// its existing order.
				return known ? Double.compare(distance(l1), distance(l2)) : 0;
			}

			private double distance(Location location) {
				// A location with no place gets Double.MAX_VALUE, so it sorts after every location
				// that has one.
				return location.getPlace() == null ? Double.MAX_VALUE
						: CalculateDistance.calculate(from, location.getPlace().getEarthPoint());
			}
		};
	}
}
