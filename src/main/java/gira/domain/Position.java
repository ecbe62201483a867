/*
 * Position records where a user was, as an earth point, and when. The time is kept both as a Date
 * and as epoch milliseconds, and the setters keep the two in step. Equality, hashing and ordering
 * all use the id alone.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.pojo.EarthPoint;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;

public class Position extends GiraObject implements Comparable {

	@Expose
	@Element(required = false)
	private EarthPoint earthPoint;
	private Date timeStamp;
	@Expose
	@Element(required = false)
	private User user;
	/**
	 * Uses -1 as the marker for "no timestamp" and is kept equal to timeStamp.getTime() otherwise.
	 */
	@Expose
	private long timeStampTimeMills = -1;

	@JSON(serialize = false)
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@JSON(serialize = false)
	public EarthPoint getEarthPoint() {
		return earthPoint;
	}

	public void setEarthPoint(EarthPoint earthPoint) {
		this.earthPoint = earthPoint;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	/**
	 * Setting null resets the milliseconds to -1. Any other date copies its getTime() value.
	 */
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
		if (timeStamp != null) {
			timeStampTimeMills = timeStamp.getTime();
		} else {
			timeStampTimeMills = -1;

		}
	}

	@JSON(serialize = false)
	@Element(required = false)
	public long getTimeStampTimeMills() {
		return timeStampTimeMills;
	}

	@Element(required = false)
	public void setTimeStampTimeMills(long timeStampTimeMills) {
		// An incoming -1 is ignored, so deserializing a missing time leaves any timestamp already
		// set in place.
		if (timeStampTimeMills != -1) {
			Date date = new Date(timeStampTimeMills);
			this.setTimeStamp(date);
		}

	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Override
	public int compareTo(Object o) {
		// Orders by id, ascending. Ids 7 and 3 give 4, so 7 sorts after 3.
		return (int) (this.getId() - ((Position) o).getId());
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj instanceof Position
				&& this.getId() == ((Position) obj).getId();
	}

	@Override
	public int hashCode() {
		// Uses the same formula as Location.hashCode, so id 5 gives 532.
		return  (int) (this.id ^ (this.id >>> 32)) + 17 * 31;
	}

}
