/*
 * Region is one node in a tree of regions, with a parent, a set of child regions, a set of places
 * and a set of locations. It also holds a map position: latitude, longitude and zoom level. Two
 * counters and a map marker are not fields; they are read and written as named properties through
 * getProp and setProp inherited from GiraObject. Equality and hashing use only the id, so two
 * instances loaded separately match in sets.
 */
package gira.domain.place;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.Location;

import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Region extends GiraObject {
	public static final int STATUS_DELETED = -1;
	public static final long ROOT_ID = 1L;
	public static final int ADMINISTRATIVE_REGION = 1;
	public static final int TOURISM_REGION = 2;
	/**
	 * Unlike Place.code, this code is neither exposed nor an XML element, so it stays out of Gson
	 * and XML output.
	 */
	private String code;
	@Expose
	@Element(required = false)
	private double latitude;
	@Expose
	@Element(required = false)
	private double longitude;
	private Region parent;
	private Set<Region> children;
	private Set<Place> places;
	private int zoomLevel;
	/**
	 * Only location starts as an empty set; children and places stay null until their setters run,
	 * so callers must check those two for null.
	 */
	private Set<Location> location = new HashSet();

	@JSON(serialize = false)
	public Set<Location> getLocation() {
		return this.location;
	}

	public void setLocation(Set<Location> location) {
		this.location = location;
	}

	@JSON(serialize = false)
	public Set<Place> getPlaces() {
		return this.places;
	}

	public void setPlaces(Set<Place> places) {
		this.places = places;
	}

	public Region getParent() {
		return this.parent;
	}

	public void setParent(Region parent) {
		this.parent = parent;
	}

	@JSON(serialize = false)
	public Set<Region> getChildren() {
		return this.children;
	}

	public void setChildren(Set<Region> children) {
		this.children = children;
	}

	/**
	 * For latitude 30.5, longitude 120.1 and zoom 10, this returns
	 * "LAT:=30.5;;LNG:=120.1;;zoom:=10".
	 */
	@JSON(serialize = false)
	public String getEarthInfo() {
		return "LAT:=" + this.latitude + ";;LNG:=" + this.longitude + ";;" + "zoom:=" + this.zoomLevel;
	}

	public String toString() {
		return "Region[" + this.name + "]";
	}

	public double getLatitude() {
		return this.latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getZoomLevel() {
		return this.zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * If setProp throws, the fallback does not retry this key; it calls setProps with an empty
	 * string for the whole property store.
	 */
	public void setWantToGoNum(String value) {
		try {
			setProp("wantToGoNum", value);
		} catch (Exception e) {
			setProps("");
		}
	}

	/**
	 * A missing property gives "", but a failing read gives "0", so callers can get either value
	 * when there is no count.
	 */
	public String getWanttoGoNum() {
		String returnValue = "";
		try {
			returnValue = getProp("wantToGoNum");
			if (returnValue == null)
				returnValue = "";
		} catch (Exception e) {
			returnValue = "0";
		}
		return returnValue;
	}

	public void setHaveGoneNum(String value) {
		try {
			setProp("haveGoneNum", value);
		} catch (Exception e) {
			setProps("");
		}
	}

	public String getHaveGoneNum() {
		String returnValue = "";
		try {
			returnValue = getProp("haveGoneNum");
			if (returnValue == null)
				returnValue = "";
		} catch (Exception e) {
			returnValue = "0";
		}
		return returnValue;
	}

	/**
	 * There is no try/catch here, unlike the counter getters, so an exception from getProp reaches
	 * the caller. A null mapId selects the first label.
	 */
	public String getMapInfo() {
		String MapId = getProp("mapId");
		return MapId == null ? "无" : "有";
	}

	/**
	 * The 64-bit id is folded to an int by XORing its high half into its low half; for id 5 that
	 * gives 5, and the result is 31 + 5 = 36.
	 */
	public int hashCode() {
		long temp = getId();
		return 31 + (int) (temp ^ temp >>> 32);
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of any Region subclass never equals a plain
		// Region, even when the ids match.
		if (getClass() != obj.getClass())
			return false;
		Region other = (Region) obj;
		return getId() == other.getId();
	}
}
