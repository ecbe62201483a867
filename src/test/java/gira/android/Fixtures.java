/*
 * Builds in-memory domain objects shaped the way the backend sends them, for use in tests. It
 * produces a region at a fixed point, and a location whose place has the given type and
 * coordinates. It also produces a journey with one day and one item for each location passed in.
 * Every location and journey gets its own region object, always with id 1 and the name 北京.
 */
package gira.android;

import gira.domain.Day;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.place.Place;
import gira.domain.place.Region;
import gira.domain.pojo.Address;
import gira.domain.pojo.EarthPoint;

import java.util.Date;

/**
 * Domain objects as the backend sends them: a journey with a departure region, days, items and their locations.
 */
public class Fixtures {

	public static Region region(long id, String name) {
		Region region = new Region();
		region.setId(id);
		region.setName(name);
		// Every region gets the same coordinates, whatever id or name is passed in.
		region.setLatitude(39.9);
		region.setLongitude(116.4);
		return region;
	}

	public static Location location(long id, String name, int type, double latitude, double longitude) {
		EarthPoint point = new EarthPoint();
		point.setLatitude(latitude);
		point.setLongitude(longitude);
		Place place = new Place();
		place.setType(type);
		place.setEarthPoint(point);
		place.setAddress(new Address());
		Location location = new Location();
		location.setId(id);
		location.setName(name);
		location.setPlace(place);
		// Each location gets a new region object rather than a shared one, always with id 1.
		location.setRegion(region(1, "北京"));
		return location;
	}

	/**
	 * A journey of the type with one day a location, each day holding one item that goes to it.
	 */
	public static Journey journey(long id, String name, int type, Location... locations) {
		Journey journey = new Journey();
		journey.setId(id);
		journey.setName(name);
		journey.setType(type);
		// A fixed epoch timestamp makes all day and item times derived from it predictable.
		journey.setTravelDate(new Date(1356998400000L));
		journey.setDepartureRegion(region(1, "北京"));
		for (int i = 0; i < locations.length; i++) {
			Day day = new Day();
			// Day and item ids are derived from the journey id and the position; for journey 7 the
			// days get ids 700 and 701 and the items get ids 7000 and 7001.
			day.setId(id * 100 + i);
			day.setName("第" + (i + 1) + "天");
			day.setIndex(i);
			// Day i starts i whole days after the journey's travel date; for example, day 1 starts
			// 86400000 ms later.
			day.setTravelDate(new Date(journey.getTravelTimeMillis() + i * 86400000L));
			day.setJourney(journey);
			Item item = new Item();
			item.setId(id * 1000 + i);
			item.setName("游览" + locations[i].getName());
			// Each item runs from 9 to 11 hours after its day's travel time, which is 32400000 to
			// 39600000 ms.
			item.setStartTime(new Date(day.getTravelTimeMillis() + 9 * 3600000L));
			item.setEndTime(new Date(day.getTravelTimeMillis() + 11 * 3600000L));
			item.setDay(day);
			item.getLocations().add(locations[i]);
			day.getItems().add(item);
			journey.getDays().add(day);
		}
		return journey;
	}
}
