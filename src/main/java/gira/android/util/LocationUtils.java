package gira.android.util;

import android.location.Location;

public class LocationUtils {
	private static final int TWO_MINUTES = 1000 * 60 * 2;

	/**
	 * Whether a new fix is better than the current one: newer by two minutes, or about as new and more accurate.
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		if (currentBestLocation == null) {
			return true;
		}
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		if (timeDelta > TWO_MINUTES) {
			return true;
		} else if (timeDelta < -TWO_MINUTES) {
			return false;
		}
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean fromSameProvider = location.getProvider() == null ? currentBestLocation.getProvider() == null
				: location.getProvider().equals(currentBestLocation.getProvider());
		return accuracyDelta < 0 || (timeDelta > 0 && accuracyDelta == 0)
				|| (timeDelta > 0 && accuracyDelta <= 200 && fromSameProvider);
	}
}
