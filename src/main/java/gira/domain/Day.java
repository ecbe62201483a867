/*
 * One day of a journey: its index, items, schedule text, tips, route and travel date, with a link
 * back to its Journey. getLocations flattens the locations of the day's items, and
 * Journey.getLocations builds on it in turn.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.Location;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class Day extends GiraObject {

	@Expose
	private int index;
	@Expose
	private Set<Item> items = new LinkedHashSet<Item>();
	@Expose
	private Journey journey;
	@Expose
	private String schedule;
	@Expose
	private String tips;
	@Expose
	private String touringRoute;
	@Expose
	private Date travelDate;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Set<Item> getItems() {
		return items;
	}

	public void setItems(Set<Item> items) {
		this.items = items;
	}

	public Journey getJourney() {
		return journey;
	}

	public void setJourney(Journey journey) {
		this.journey = journey;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTouringRoute() {
		return touringRoute;
	}

	public void setTouringRoute(String touringRoute) {
		this.touringRoute = touringRoute;
	}

	public Date getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(Date travelDate) {
		this.travelDate = travelDate;
	}

	public long getTravelTimeMillis() {
		// -1 marks a missing travel date, the same sentinel the other Millis accessors use.
		return travelDate == null ? -1 : travelDate.getTime();
	}

	/**
	 * @return the locations of the day's items
	 */
	public Set<Location> getLocations() {
		// Each call builds a new set, so changing the result leaves the items untouched.
		Set<Location> locations = new LinkedHashSet<Location>();
		for (Item item : items) {
			// The LinkedHashSet keeps first-seen order: a Location instance reached through two
			// items appears once, at the position of the first item.
			locations.addAll(item.getLocations());
		}
		return locations;
	}
}
