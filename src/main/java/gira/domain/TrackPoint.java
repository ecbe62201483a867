/*
 * Holds one sampled position within a track segment, with speed, accuracy and bearing, and a link
 * back to its segment. Like Track, it keeps its time both as a Date and as an epoch-millisecond
 * copy, kept in step by paired setters. Simple XML reads and writes the millisecond form through
 * the annotated accessors.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.pojo.EarthPoint;

import java.util.Date;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;

public class TrackPoint extends GiraObject {
	@Expose
	@Element(required=false)
	private TrackSegment trackSegment;

	@JSON(serialize=false)
	public TrackSegment getTrackSegment() {
		return trackSegment;
	}

	@Expose
	@Element(required=false)
	private EarthPoint earthPoint;
	@Expose
	@Element(required=false)
	private double speed;
	@Expose
	@Element(required=false)
	private double accuracy;
	@Expose
	@Element(required=false)
	private double bearing;

	@JSON(serialize=false)
	public EarthPoint getEarthPoint() {
		return earthPoint;
	}

	public void setEarthPoint(EarthPoint earthPoint) {
		this.earthPoint = earthPoint;
	}

	/**
	 * Carries no Gson or XML annotation, so the time is serialized only as timeMillis.
	 */
	private Date timeStamp;

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
		if (timeStamp != null) {
			this.timeMillis = timeStamp.getTime();
		} else {
			this.timeMillis = -1;
		}
	}

	/**
	 * Starts at 0 rather than -1 until a time is set; setTimeStamp(null) stores -1.
	 */
	@Expose
	private long timeMillis;

	@Element(required=false)
	public long getTimeMillis() {
		return timeMillis;
	}

	/**
	 * A value of -1 is skipped and leaves any existing time in place. Any other value becomes a
	 * Date and goes through setTimeStamp, so both fields match.
	 */
	@Element(required=false)
	public void setTimeMillis(long timeMillis) {
		if (timeMillis != -1) {
			Date dt = new Date(timeMillis);
			setTimeStamp(dt);
		}
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(double accuracy) {
		this.accuracy = accuracy;
	}

	public double getBearing() {
		return bearing;
	}

	public void setBearing(double bearing) {
		this.bearing = bearing;
	}

	/**
	 * Sets only this side of the link; the segment's point list is not updated here.
	 */
	public void setTrackSegment(TrackSegment trackSegment) {
		this.trackSegment = trackSegment;
	}

}
