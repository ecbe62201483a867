/*
 * An element placed on a HandDrawingMap: a caption, two pairs of int coordinates and a Location,
 * all exposed to Gson and settable.
 */
package gira.domain.map;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.Location;

public class HandDrawingWidget extends GiraObject {

	@Expose
	private String caption;
	@Expose
	private HandDrawingMap handdrawingMap;
	/**
	 * innerX and innerY are stored apart from x and y, and nothing in this class converts between
	 * the two pairs.
	 */
	@Expose
	private int innerX;
	@Expose
	private int innerY;
	@Expose
	private int x;
	@Expose
	private int y;
	@Expose
	private Location location;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public HandDrawingMap getHanddrawingMap() {
		return handdrawingMap;
	}

	public void setHanddrawingMap(HandDrawingMap handdrawingMap) {
		this.handdrawingMap = handdrawingMap;
	}

	public int getInnerX() {
		return innerX;
	}

	public void setInnerX(int innerX) {
		this.innerX = innerX;
	}

	public int getInnerY() {
		return innerY;
	}

	public void setInnerY(int innerY) {
		this.innerY = innerY;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
