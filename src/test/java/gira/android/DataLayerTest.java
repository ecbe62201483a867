/*
 * Stores a fixture journey through the journey facade, then reads it back by id and by location
 * type. The checks cover the departure region, the days, the items and the locations after the
 * round trip. The facade comes from the application's journey factory.
 */
package gira.android;

import static org.junit.Assert.assertEquals;

import gira.android.facade.JourneyFacade;
import gira.domain.Day;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private static GirandroidApplication app() {
		return (GirandroidApplication) AppRunner.app();
	}

	private static JourneyFacade journeys() {
		return (JourneyFacade) app().getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
	}

	@Test
	public void aPreservedJourneyIsReadBackWholeAndItsLocationsByType() {
		// Fixtures.journey gives each location its own day and item, so these two locations
		// produce two days, with the item on the second day going to location 72.
		journeys().preserveJourney(Fixtures.journey(7, "长城一日游", 3, Fixtures.location(71, "八达岭", 1, 40.36, 116.02),
				Fixtures.location(72, "全聚德", 2, 39.90, 116.40)));

		Journey journey = journeys().getJourney(7);
		assertEquals("长城一日游", journey.getName());
		assertEquals("北京", journey.getDepartureRegion().getName());
		assertEquals(2, journey.getDays().size());
		// The second element of the days' array order is expected to have index 1, because
		// Fixtures sets each day's index to its loop counter.
		Day second = (Day) journey.getDays().toArray()[1];
		assertEquals(1, second.getIndex());
		Item item = second.getItems().iterator().next();
		assertEquals("游览全聚德", item.getName());
		assertEquals(72, item.getLocations().iterator().next().getId());
		assertEquals(2, journey.getLocations().size());

		// Only the second location has place type 2, so the lookup returns exactly one location.
		Location[] eat = journeys().getLocationByType(new int[] { 2 });
		assertEquals(1, eat.length);
		assertEquals("全聚德", eat[0].getName());
	}
}
