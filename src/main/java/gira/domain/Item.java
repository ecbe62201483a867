/*
 * One entry in a day's plan: its timing, price, reminder, description and the set of locations it
 * visits, with a link back to its Day. The Millis accessors turn the Date fields into epoch
 * milliseconds and back, with -1 meaning no date. Day.getLocations gathers getLocations from every
 * item.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.Location;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class Item extends GiraObject {

	@Expose
	private boolean allDayFlag;
	@Expose
	private Day day;
	@Expose
	private String description;
	@Expose
	private Date startTime;
	@Expose
	private Date endTime;
	/**
	 * getLocations returns this live set, so a caller that adds to it changes the item.
	 */
	@Expose
	private Set<Location> locations = new LinkedHashSet<Location>();
	@Expose
	private double price;
	@Expose
	private int remindMinutes;
	@Expose
	private Date travelDate;

	public boolean getAllDayFlag() {
		return allDayFlag;
	}

	public void setAllDayFlag(boolean allDayFlag) {
		this.allDayFlag = allDayFlag;
	}

	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Set<Location> getLocations() {
		return locations;
	}

	public void setLocations(Set<Location> locations) {
		this.locations = locations;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getRemindMinutes() {
		return remindMinutes;
	}

	public void setRemindMinutes(int remindMinutes) {
		this.remindMinutes = remindMinutes;
	}

	public Date getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(Date travelDate) {
		this.travelDate = travelDate;
	}

	public long getStartTimeMillis() {
		// -1 stands for a missing start time, and setStartTimeMillis ignores -1, so a round trip
		// of an unset time leaves it unset.
		return startTime == null ? -1 : startTime.getTime();
	}

	public void setStartTimeMillis(long startTimeMillis) {
		// A time that is already set stays set when -1 arrives; it is not cleared.
		if (startTimeMillis != -1) {
			setStartTime(new Date(startTimeMillis));
		}
	}

	public long getEndTimeMillis() {
		return endTime == null ? -1 : endTime.getTime();
	}

	public void setEndTimeMillis(long endTimeMillis) {
		// The same -1 rule as for the start time: -1 leaves the end time as it was.
		if (endTimeMillis != -1) {
			setEndTime(new Date(endTimeMillis));
		}
	}

	public long getTravelTimeMillis() {
		// travelDate has a millisecond getter but no matching setter here. The getter returns -1
		// when the date is null.
		return travelDate == null ? -1 : travelDate.getTime();
	}
}
