/*
 * A latitude and longitude, as doubles, that belong to a Polyline. Polyline keeps these points in
 * an ordered set, and each point links back to its polyline through its own field.
 */
package gira.domain.map;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

public class LatLng extends GiraObject {

	@Expose
	private double latitude;
	@Expose
	private double longitude;
	@Expose
	private Polyline polyline;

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

	public Polyline getPolyline() {
		return polyline;
	}

	public void setPolyline(Polyline polyline) {
		this.polyline = polyline;
	}
}
