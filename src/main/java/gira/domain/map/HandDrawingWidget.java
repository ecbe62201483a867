package gira.domain.map;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.Location;

public class HandDrawingWidget extends GiraObject {

	@Expose
	private String caption;
	@Expose
	private HandDrawingMap handdrawingMap;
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

	public HandDrawingMap getHanddrawingMap() {
		return handdrawingMap;
	}

	public void setHanddrawingMap(HandDrawingMap handdrawingMap) {
		this.handdrawingMap = handdrawingMap;
	}

	public int getInnerX() {
		return innerX;
	}

	public int getInnerY() {
		return innerY;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
