/*
 * A mutable latitude, longitude and altitude triple of doubles, Serializable and exposed to Gson.
 * No setter checks ranges, and any field never set or missing from JSON reads as 0.0.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EarthPoint implements Serializable {

	@Expose
	private double latitude;
	@Expose
	private double longitude;
	@Expose
	private double altitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
}
