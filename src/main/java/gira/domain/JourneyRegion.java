/*
 * Links one Journey to one Region, with an int index. Journey keeps these links in its
 * journeyRegions set in insertion order.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.place.Region;

public class JourneyRegion extends GiraObject {

	@Expose
	private int index;
	@Expose
	private Journey journey;
	@Expose
	private Region region;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Journey getJourney() {
		return journey;
	}

	public void setJourney(Journey journey) {
		this.journey = journey;
	}

	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}
}
