/*
 * A styled line on a map: its color, opacity, weight and ordered points, with a link to the Map
 * that holds it. All fields are exposed to Gson.
 */
package gira.domain.map;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class Polyline extends GiraObject {

	@Expose
	private String color;
	/**
	 * A LinkedHashSet keeps the points in the order they were added, which is the order of the
	 * line's vertices.
	 */
	@Expose
	private Set<LatLng> latLngs = new LinkedHashSet<LatLng>();
	/**
	 * This Map is the type of that name in this package, not java.util.Map, because java.util.Map
	 * is not imported here.
	 */
	@Expose
	private Map map;
	@Expose
	private double opacity;
	@Expose
	private int weight;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Set<LatLng> getLatLngs() {
		return latLngs;
	}

	public void setLatLngs(Set<LatLng> latLngs) {
		this.latLngs = latLngs;
	}

	public Map getMap() {
		return map;
	}

	public void setMap(Map map) {
		this.map = map;
	}

	public double getOpacity() {
		return opacity;
	}

	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}
}
