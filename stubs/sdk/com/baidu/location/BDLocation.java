/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a plain stand-in of the
 * positioning device that answers with the device's last known fix from Android's LocationManager.
 */
package com.baidu.location;

/** A fix: type 61 from GPS, 161 from the network, 62 when there is none. */
public class BDLocation {

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final double altitude;

	BDLocation(int locType, double latitude, double longitude, double altitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}
}
