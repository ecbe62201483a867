package gira.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import gira.android.facade.JourneyFacade;
import gira.android.facade.UserFacade;
import gira.domain.Day;
import gira.domain.FavoriteItem;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.Tourist;
import gira.domain.util.CreateInsert;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.UUID;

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

	private static UserFacade users() {
		return (UserFacade) app().getGirandroidFactory(GirandroidApplication.USER_FACTORY).getFacade();
	}

	@Test
	public void aPreservedJourneyIsReadBackWholeAndItsLocationsByType() {
		journeys().preserveJourney(Fixtures.journey(7, "长城一日游", 3, Fixtures.location(71, "八达岭", 1, 40.36, 116.02),
				Fixtures.location(72, "全聚德", 2, 39.90, 116.40)));

		Journey journey = journeys().getJourney(7);
		assertEquals("长城一日游", journey.getName());
		assertEquals("北京", journey.getDepartureRegion().getName());
		assertEquals(2, journey.getDays().size());
		Day second = (Day) journey.getDays().toArray()[1];
		assertEquals(1, second.getIndex());
		Item item = second.getItems().iterator().next();
		assertEquals("游览全聚德", item.getName());
		assertEquals(72, item.getLocations().iterator().next().getId());
		assertEquals(2, journey.getLocations().size());

		Location[] eat = journeys().getLocationByType(new int[] { 2 });
		assertEquals(1, eat.length);
		assertEquals("全聚德", eat[0].getName());
	}

	@Test
	public void aFavouriteIsCreatedFoundAndRemoved() {
		FavoriteItem favorite = new FavoriteItem();
		favorite.setUuid(UUID.randomUUID().toString());
		favorite.set_class(Location.class.getName());
		favorite.setItemId(71);
		favorite.setName("八达岭");
		assertNotNull(users().createFavoriteItem(favorite));

		FavoriteItem found = users().getFavoriteOfClassNameAndId(Location.class.getName(), 71);
		assertEquals("八达岭", found.getName());
		assertNull(users().getFavoriteOfClassNameAndId(Journey.class.getName(), 71));
		assertEquals(1, users().removeFavoriteItem(found));
		assertNull(users().getAllFavorites());
	}

	@Test
	public void aUserIsActiveThenSleepingThenTrial() {
		Tourist tourist = new Tourist();
		tourist.setId(12);
		tourist.setName("zhang");
		users().activeUser(tourist);
		assertEquals(12, users().findActiveUser().getId());
		assertEquals(12, app().getUser_2().getId());

		users().sleepUser(tourist);
		assertNull(users().findActiveUser());
		assertEquals(12, users().findSleepUser().getId());
		assertEquals(4, app().getUser_2().getId());

		users().trialUser(tourist);
		assertNull(users().findSleepUser());
	}

	@Test
	public void aDatabaseThatCreateInsertFilledIsReadThroughTheFacade() throws Exception {
		Journey journey = Fixtures.journey(8, "故宫之旅", 2, Fixtures.location(81, "故宫", 1, 39.92, 116.39));
		File file = File.createTempFile("gira", ".db");
		Connection db = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		Statement statement = db.createStatement();
		statement.executeUpdate(new String(Files.readAllBytes(new File("src/main/assets/schema.sql").toPath()), "UTF-8"));
		statement.executeUpdate("PRAGMA user_version=1");
		statement.executeUpdate(CreateInsert.cJourney(journey, 4));
		statement.executeUpdate(CreateInsert.cRegion(journey.getDepartureRegion()));
		for (Day day : journey.getDays()) {
			statement.executeUpdate(CreateInsert.cDay(day));
			for (Item item : day.getItems()) {
				statement.executeUpdate(CreateInsert.cItem(item));
				for (Location location : item.getLocations()) {
					statement.executeUpdate(CreateInsert.cLocation(location));
					statement.executeUpdate(CreateInsert.cItemLocation(item, location));
				}
			}
		}
		db.close();
		app().getDatabase().close();
		Files.copy(file.toPath(), app().getDatabasePath("gira.db").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		Journey read = journeys().getJourneysOfType(2)[0];
		assertEquals("故宫之旅", read.getName());
		assertEquals("第1天", read.getDays().iterator().next().getName());
		assertEquals("故宫", read.getLocations().iterator().next().getName());
	}
}
