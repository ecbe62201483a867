/*
 * Stand-in for the app's backend, GiraWebServ: the data and the answers of the calls the app's jobs make.
 * It holds the seed data of stubs/server/seed.json and what the app sends it (users, passwords, positions,
 * comments, favourites, complaints, items, mails), and computes each answer from them. The journey and
 * favourites databases a sync downloads are SQLite files built per user with the app's own schema and the rows
 * of gira.domain.util.CreateInsert; a location's media package is a zip of its media files.
 */
package giraserv;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import gira.domain.CommunityGroup;
import gira.domain.Commodity;
import gira.domain.Day;
import gira.domain.Favorite;
import gira.domain.FavoriteItem;
import gira.domain.GuideInfo;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.Organization;
import gira.domain.Position;
import gira.domain.Tourist;
import gira.domain.User;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.HandDrawingWidget;
import gira.domain.map.LatLng;
import gira.domain.map.Map;
import gira.domain.map.Polyline;
import gira.domain.misc.ArrayMapWrapper;
import gira.domain.place.Place;
import gira.domain.place.Region;
import gira.domain.pojo.Address;
import gira.domain.pojo.EarthPoint;
import gira.domain.pojo.FlatSearchCondition;
import gira.domain.pojo.SearchResult;
import gira.domain.exception.HaveExistException;
import gira.domain.util.CalculateDistance;
import gira.domain.util.CreateInsert;
import gira.domain.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Backend {
	static final String BASE = "http://www.travel-service.example/GiraWebServ/files/";
	private static final List<String> BACK_REFERENCES = Arrays.asList("Day.journey", "Item.day", "JourneyRegion.journey",
			"MediaFile.locations", "User.membergroups", "User.groups", "Map.locations", "HandDrawingMap.map",
			"HandDrawingWidget.handdrawingMap", "HandDrawingWidget.location", "Polyline.map", "LatLng.polyline");

	/** Plain Gson, as the app reads; the back references are left out, as the app sets them itself. */
	private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes f) {
			return BACK_REFERENCES.contains(f.getDeclaringClass().getSimpleName() + "." + f.getName());
		}

		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();
	private final Gson exposed = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	private final File files = Files.createTempDirectory("girawebserv").toFile();
	private final byte[] image;
	private final java.util.Map<Long, Region> regions = new LinkedHashMap<Long, Region>();
	private final java.util.Map<Long, Tourist> users = new LinkedHashMap<Long, Tourist>();
	private final java.util.Map<Long, String> passwords = new LinkedHashMap<Long, String>();
	private final Set<Long> signedIn = new HashSet<Long>();
	private final java.util.Map<Long, MediaFile> mediaFiles = new LinkedHashMap<Long, MediaFile>();
	private final java.util.Map<Long, Location> locations = new LinkedHashMap<Long, Location>();
	private final java.util.Map<Long, Journey> journeys = new LinkedHashMap<Long, Journey>();
	private final java.util.Map<Long, Long> journeyOwners = new LinkedHashMap<Long, Long>();
	private final java.util.Map<Long, Set<Long>> groupMembers = new LinkedHashMap<Long, Set<Long>>();
	private final java.util.Map<Long, Set<Long>> groupAdministrators = new LinkedHashMap<Long, Set<Long>>();
	private final JsonArray products;
	private final List<Commodity> commodities = new ArrayList<Commodity>();
	final java.util.Map<Long, Position> positions = new LinkedHashMap<Long, Position>();
	private final java.util.Map<Long, JsonArray> comments = new LinkedHashMap<Long, JsonArray>();
	private final java.util.Map<Long, JsonArray> complaints = new LinkedHashMap<Long, JsonArray>();
	private final java.util.Map<Long, java.util.Map<String, FavoriteItem>> favorites = new LinkedHashMap<Long, java.util.Map<String, FavoriteItem>>();
	/** The mails asked for: product id, receiver, user id. */
	final List<String[]> mails = new ArrayList<String[]>();
	private long nextId = 10000;

	Backend() throws Exception {
		image = Files.readAllBytes(new File("stubs/server/image.png").toPath());
		JsonObject seed = JsonParser.parseReader(new FileReader("stubs/server/seed.json")).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("regions")) {
			JsonObject o = e.getAsJsonObject();
			Region region = new Region();
			region.setId(o.get("id").getAsLong());
			region.setName(o.get("name").getAsString());
			region.setType(o.get("type").getAsInt());
			region.setLatitude(o.get("latitude").getAsDouble());
			region.setLongitude(o.get("longitude").getAsDouble());
			region.setZoomLevel(o.get("zoomLevel").getAsInt());
			region.setParent(o.has("parentId") ? regions.get(o.get("parentId").getAsLong()) : null);
			regions.put(region.getId(), region);
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			Tourist user = exposed.fromJson(e, Tourist.class);
			users.put(user.getId(), user);
			passwords.put(user.getId(), e.getAsJsonObject().get("password").getAsString());
		}
		for (JsonElement e : seed.getAsJsonArray("mediaFiles")) {
			MediaFile mediaFile = gson.fromJson(e, MediaFile.class);
			mediaFile.setURL(BASE + "media/" + mediaFile.getId());
			mediaFile.setPath("media");
			mediaFiles.put(mediaFile.getId(), mediaFile);
		}
		for (JsonElement e : seed.getAsJsonArray("locations")) {
			location(e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("journeys")) {
			journey(e.getAsJsonObject());
		}
		products = seed.getAsJsonArray("products");
		for (JsonElement e : seed.getAsJsonArray("positions")) {
			JsonObject o = e.getAsJsonObject();
			record(o.get("userId").getAsLong(), o.get("longitude").getAsString(), o.get("latitude").getAsString(), "0");
		}
		for (JsonElement e : seed.getAsJsonArray("commodities")) {
			JsonObject o = e.getAsJsonObject();
			Commodity commodity = new Commodity();
			commodity.setId(o.get("id").getAsLong());
			commodity.setName(o.get("name").getAsString());
			commodity.setPrice(o.get("price").getAsDouble());
			commodity.setStatus(o.get("status").getAsInt());
			commodity.setDescription(o.get("description").getAsString());
			commodity.setReserveTelephone(o.get("reserveTelephone").getAsString());
			commodity.setImage(mediaFiles.get(o.get("imageId").getAsLong()));
			commodity.setMediaFiles(mediaFilesOf(o));
			commodities.add(commodity);
		}
	}

	private Set<MediaFile> mediaFilesOf(JsonObject o) {
		Set<MediaFile> set = new LinkedHashSet<MediaFile>();
		for (JsonElement id : o.getAsJsonArray("mediaFileIds")) {
			set.add(mediaFiles.get(id.getAsLong()));
		}
		return set;
	}

	private void location(JsonObject o) throws IOException {
		EarthPoint point = new EarthPoint();
		point.setLatitude(o.get("latitude").getAsDouble());
		point.setLongitude(o.get("longitude").getAsDouble());
		Place place = new Place();
		place.setType(o.get("type").getAsInt());
		place.setEarthPoint(point);
		place.setDescription(o.get("description").getAsString());
		Address address = new Address();
		address.setCity(regions.get(o.get("regionId").getAsLong()).getName());
		place.setAddress(address);
		Location location = new Location();
		location.setId(o.get("id").getAsLong());
		location.setName(o.get("name").getAsString());
		location.setPlace(place);
		location.setRegion(regions.get(o.get("regionId").getAsLong()));
		location.setProp("AVERAGERATING", o.get("rating").getAsString());
		location.setProp("GOOGLELATITUDE", o.get("latitude").getAsString());
		location.setProp("GOOGLELONGITUDE", o.get("longitude").getAsString());
		if (o.has("grade")) {
			location.setProp("grade", o.get("grade").getAsString());
		}
		if (o.has("imageId")) {
			location.setProp("imageId", o.get("imageId").getAsString());
		}
		location.setMediaFiles(mediaFilesOf(o));
		if (o.has("guide")) {
			JsonObject g = o.getAsJsonObject("guide");
			GuideInfo guide = new GuideInfo();
			guide.setId(g.get("id").getAsLong());
			guide.setName(g.get("name").getAsString());
			guide.setScript(g.get("script").getAsString());
			guide.setMediaFile(mediaFiles.get(g.get("mediaFileId").getAsLong()));
			location.setGuideInfo(guide);
		}
		if (o.has("map")) {
			map(location, o.getAsJsonObject("map"));
		}
		if (!location.getMediaFiles().isEmpty()) {
			File zip = new File(files, "location_" + location.getId() + ".zip");
			ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip.toPath()));
			HandDrawingMap handDrawing = location.getMap() == null ? null : location.getMap().getHanddrawingMap();
			if (handDrawing != null) {
				out.putNextEntry(new ZipEntry(handDrawing.getPath() + "/" + handDrawing.getImage() + "/0_0.png"));
				out.write(image);
				out.closeEntry();
			}
			for (MediaFile mediaFile : location.getMediaFiles()) {
				out.putNextEntry(new ZipEntry("media/" + mediaFile.getId()));
				out.write(media(mediaFile));
				out.closeEntry();
			}
			out.close();
			location.setProp("ZIP", BASE + zip.getName());
			location.setProp("MD5", o.has("staleMd5") ? MD5.getMD5Str("a package of another day") : MD5.getMD5Str(zip));
			location.setProp("ZIPSIZE", String.valueOf(zip.length()));
		}
		locations.put(location.getId(), location);
	}

	/** The location's map: its hand-drawn map of one segment with its widgets, and a polyline. */
	private void map(Location location, JsonObject o) {
		Map map = new Map();
		map.setId(o.get("id").getAsLong());
		map.setName(o.get("name").getAsString());
		map.setZoomLevel(o.get("zoom").getAsInt());
		map.setCenterLatitude(location.getPlace().getEarthPoint().getLatitude());
		map.setCenterLongitude(location.getPlace().getEarthPoint().getLongitude());
		map.setLocations(new LinkedHashSet<Location>(Arrays.asList(location)));
		JsonObject h = o.getAsJsonObject("handDrawing");
		HandDrawingMap handDrawing = new HandDrawingMap();
		handDrawing.setId(h.get("id").getAsLong());
		handDrawing.setName(map.getName());
		handDrawing.setPath(h.get("path").getAsString());
		handDrawing.setImage(h.get("image").getAsString());
		handDrawing.setSegmentX(1);
		handDrawing.setSegmentY(1);
		handDrawing.setMap(map);
		Set<HandDrawingWidget> widgets = new LinkedHashSet<HandDrawingWidget>();
		for (JsonElement w : h.getAsJsonArray("widgets")) {
			HandDrawingWidget widget = new HandDrawingWidget();
			widget.setId(w.getAsJsonObject().get("id").getAsLong());
			widget.setCaption(w.getAsJsonObject().get("caption").getAsString());
			widget.setX(w.getAsJsonObject().get("x").getAsInt());
			widget.setY(w.getAsJsonObject().get("y").getAsInt());
			widget.setHanddrawingMap(handDrawing);
			widget.setLocation(location);
			widgets.add(widget);
		}
		handDrawing.setWidgets(widgets);
		map.setHanddrawingMap(handDrawing);
		Polyline polyline = new Polyline();
		polyline.setId(map.getId());
		polyline.setColor("#FF0000");
		polyline.setWeight(3);
		polyline.setOpacity(0.8);
		polyline.setMap(map);
		long id = map.getId() * 10;
		for (JsonElement point : o.getAsJsonArray("polyline")) {
			LatLng latLng = new LatLng();
			latLng.setId(++id);
			latLng.setLatitude(point.getAsJsonArray().get(0).getAsDouble());
			latLng.setLongitude(point.getAsJsonArray().get(1).getAsDouble());
			latLng.setPolyline(polyline);
			polyline.getLatLngs().add(latLng);
		}
		map.setPolylines(new LinkedHashSet<Polyline>(Arrays.asList(polyline)));
		location.setMap(map);
		location.setProp("DOWNLOADMAPID", String.valueOf(map.getId()));
	}

	private byte[] media(MediaFile mediaFile) {
		return mediaFile.getMimeType().startsWith("image/") ? image : "ID3\0".getBytes();
	}

	private void journey(JsonObject o) throws Exception {
		Journey journey = new Journey();
		journey.setId(o.get("id").getAsLong());
		journey.setName(o.get("name").getAsString());
		journey.setType(o.get("type").getAsInt());
		journey.setDescription(o.get("description").getAsString());
		journey.setTips(o.has("tips") ? o.get("tips").getAsString() : "");
		journey.setDepartureRegion(regions.get(o.get("departureRegionId").getAsLong()));
		journey.setTravelTimeMillis("today".equals(o.get("travelDate").getAsString()) ? today() : o.get("travelDate").getAsLong());
		journey.setUpdateTimeMillis(o.get("updateTimeMillis").getAsLong());
		if (o.has("productId")) {
			journey.setProp("productId", o.get("productId").getAsString());
		}
		if (o.has("orgName")) {
			Organization organization = new Organization();
			organization.setName(o.get("orgName").getAsString());
			journey.setOrganization(organization);
		}
		if (o.has("groupId")) {
			CommunityGroup group = new CommunityGroup();
			group.setId(o.get("groupId").getAsLong());
			group.setName(o.get("groupName").getAsString());
			Set<User> administrators = new HashSet<User>();
			Set<Long> administratorIds = new HashSet<Long>();
			for (JsonElement id : o.getAsJsonArray("administratorIds")) {
				administrators.add(users.get(id.getAsLong()));
				administratorIds.add(id.getAsLong());
			}
			group.setAdministrators(administrators);
			group.setLeader(administrators.iterator().next());
			Set<Long> members = new LinkedHashSet<Long>();
			for (JsonElement id : o.getAsJsonArray("memberIds")) {
				members.add(id.getAsLong());
			}
			groupMembers.put(group.getId(), members);
			groupAdministrators.put(group.getId(), administratorIds);
			journey.setGroup(group);
		}
		for (JsonElement d : o.getAsJsonArray("days")) {
			JsonObject dj = d.getAsJsonObject();
			Day day = new Day();
			day.setId(dj.get("id").getAsLong());
			day.setIndex(dj.get("index").getAsInt());
			day.setName("第" + (day.getIndex() + 1) + "天");
			day.setSchedule(dj.get("schedule").getAsString());
			day.setTravelDate(new Date(journey.getTravelTimeMillis() + day.getIndex() * 86400000L));
			day.setJourney(journey);
			for (JsonElement i : dj.getAsJsonArray("items")) {
				JsonObject ij = i.getAsJsonObject();
				Item item = new Item();
				item.setId(ij.get("id").getAsLong());
				item.setName(ij.get("name").getAsString());
				item.setType(ij.has("type") ? ij.get("type").getAsInt() : 0);
				item.setDescription(item.getName());
				item.setTravelDate(day.getTravelDate());
				item.setStartTimeMillis(day.getTravelTimeMillis() + minutes(ij.get("start").getAsString()) * 60000L);
				item.setEndTimeMillis(day.getTravelTimeMillis() + minutes(ij.get("end").getAsString()) * 60000L);
				item.setRemindMinutes(ij.has("remindMinutes") ? ij.get("remindMinutes").getAsInt() : 0);
				item.setDay(day);
				for (JsonElement id : ij.getAsJsonArray("locationIds")) {
					item.getLocations().add(locations.get(id.getAsLong()));
				}
				day.getItems().add(item);
			}
			journey.getDays().add(day);
		}
		journeys.put(journey.getId(), journey);
		journeyOwners.put(journey.getId(), o.get("userId").getAsLong());
	}

	private static long today() {
		java.util.Calendar today = java.util.Calendar.getInstance();
		today.set(java.util.Calendar.HOUR_OF_DAY, 0);
		today.set(java.util.Calendar.MINUTE, 0);
		today.set(java.util.Calendar.SECOND, 0);
		today.set(java.util.Calendar.MILLISECOND, 0);
		return today.getTimeInMillis();
	}

	/** The minutes of an HH:mm time. */
	private static int minutes(String time) {
		return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
	}

	/** The journeys of a user: the user's own and those of the groups the user is in. */
	private List<Journey> journeysOf(long userId) {
		List<Journey> of = new ArrayList<Journey>();
		for (Journey journey : journeys.values()) {
			if (journeyOwners.get(journey.getId()) == userId
					|| (journey.getGroup() != null && groupMembers.get(journey.getGroup().getId()).contains(userId))) {
				of.add(journey);
			}
		}
		return of;
	}

	String soap(String method, java.util.Map<String, String> a) throws Exception {
		if (method.equals("rigisterJson")) {
			return register(a.get("arg0"), a.get("arg1"), a.get("arg2"));
		} else if (method.equals("loginJson")) {
			Tourist user = userNamed(a.get("arg0"));
			if (user == null) {
				return "无此用户";
			} else if (!passwords.get(user.getId()).equals(a.get("arg1"))) {
				return "密码错误";
			}
			signedIn.add(user.getId());
			return exposed.toJson(user);
		} else if (method.equals("updatePasswordJson")) {
			long id = Long.parseLong(a.get("arg0"));
			if (!a.get("arg1").equals(passwords.get(id))) {
				return "密码错误";
			} else if (!a.get("arg2").equals(a.get("arg3"))) {
				return "两次输入的密码不匹配";
			}
			passwords.put(id, a.get("arg2"));
			return exposed.toJson(users.get(id));
		} else if (method.equals("collectFavoriteItemJson") || method.equals("updateFavoriteItemJson")) {
			known(a.get("arg0"));
			FavoriteItem item = exposed.fromJson(a.get("arg1"), FavoriteItem.class);
			favoritesOf(Long.parseLong(a.get("arg0"))).put(item.getUuid(), item);
			return "OK";
		} else if (method.equals("deleteFavoriteItemJson")) {
			FavoriteItem item = exposed.fromJson(a.get("arg1"), FavoriteItem.class);
			favoritesOf(Long.parseLong(a.get("arg0"))).remove(item.getUuid());
			return "OK";
		} else if (method.equals("getFavoriteDbOfUserId")) {
			return favoriteDatabase(Long.parseLong(a.get("arg0")));
		} else if (method.equals("getJourneyJson")) {
			Journey journey = journeys.get(Long.parseLong(a.get("arg0")));
			return journey == null ? null : gson.toJson(journey);
		} else if (method.equals("getLatestJourneysCountJson")) {
			return String.valueOf(latestJourneysCount(Long.parseLong(a.get("arg0")), a.get("arg1")));
		} else if (method.equals("getGiraDbUrlOfUserIdJson")) {
			long userId = Long.parseLong(a.get("arg0"));
			return users.containsKey(userId) ? journeyDatabase(userId) : null;
		} else if (method.equals("createItemJson") || method.equals("updateItemJson")) {
			return saveItem(method.equals("createItemJson"), gson.fromJson(a.get("arg1"), Item.class), Long.parseLong(a.get("arg2")));
		} else if (method.equals("deleteItemJson")) {
			long itemId = Long.parseLong(a.get("arg1"));
			for (Journey journey : journeys.values()) {
				for (Day day : journey.getDays()) {
					for (Item item : new ArrayList<Item>(day.getItems())) {
						if (item.getId() == itemId) {
							day.getItems().remove(item);
							return "OK";
						}
					}
				}
			}
			return null;
		} else if (method.equals("getLocationJson")) {
			Location location = locations.get(Long.parseLong(a.get("arg0")));
			return location == null ? null : gson.toJson(location);
		} else if (method.equals("getCommentsOfLocationJson")) {
			JsonArray of = comments.get(Long.parseLong(a.get("arg1")));
			return of == null ? null : of.toString();
		} else if (method.equals("searchJson")) {
			return gson.toJson(search(a.get("arg1"), Integer.parseInt(a.get("arg2")), Integer.parseInt(a.get("arg3"))));
		} else if (method.equals("searchByConditionJson")) {
			return gson.toJson(searchByCondition(JsonParser.parseString(a.get("arg1")).getAsJsonObject()));
		} else if (method.equals("recommendJourneysJson") || method.equals("recommendLocationsJson")) {
			return gson.toJson(recommend(method.equals("recommendJourneysJson"), Double.parseDouble(a.get("arg1")),
					Double.parseDouble(a.get("arg2")), Integer.parseInt(a.get("arg3"))));
		} else if (method.equals("recordPositionJson")) {
			return gson.toJson(record(Long.parseLong(a.get("arg0")), a.get("arg1"), a.get("arg2"), a.get("arg3")));
		} else if (method.equals("recordPositionInGroupJson")) {
			return gson.toJson(record(Long.parseLong(a.get("arg0")), a.get("arg2"), a.get("arg3"), a.get("arg4")));
		} else if (method.equals("cleanPositionOfUser") || method.equals("cleanPositionInGroup")) {
			positions.remove(Long.parseLong(a.get("arg0")));
			return null;
		} else if (method.equals("getEarthPointJson")) {
			Position position = positions.get(Long.parseLong(a.get("arg0")));
			return position == null ? null : gson.toJson(position.getEarthPoint());
		} else if (method.equals("getUsersNearByJson")) {
			return gson.toJson(nearby(Long.parseLong(a.get("arg0")), Double.parseDouble(a.get("arg1"))));
		} else if (method.equals("getGroupUsersJson")) {
			return gson.toJson(groupUsers(Long.parseLong(a.get("arg0")), Long.parseLong(a.get("arg1"))));
		} else if (method.equals("getComplaintsOfUserIdJson")) {
			JsonArray of = complaints.get(Long.parseLong(a.get("arg0")));
			return of == null ? null : of.toString();
		} else if (method.equals("getCommodityOfUserIdJson")) {
			return gson.toJson(commodities);
		}
		throw new IllegalArgumentException("no such method: " + method);
	}

	/** Refuses the call of a user the backend does not know. */
	private void known(String userId) {
		if (!users.containsKey(Long.parseLong(userId))) {
			throw new IllegalArgumentException("no such user: " + userId);
		}
	}

	private Tourist userNamed(String name) {
		for (Tourist user : users.values()) {
			if (user.getName().equals(name)) {
				return user;
			}
		}
		return null;
	}

	private String register(String name, String password, String nickname) {
		if (userNamed(name) != null) {
			return "该用户名已经存在！！";
		}
		Tourist user = new Tourist();
		user.setId(++nextId);
		user.setName(name);
		user.setNickname(nickname);
		users.put(user.getId(), user);
		passwords.put(user.getId(), password);
		signedIn.add(user.getId());
		return exposed.toJson(user);
	}

	private java.util.Map<String, FavoriteItem> favoritesOf(long userId) {
		if (!favorites.containsKey(userId)) {
			favorites.put(userId, new LinkedHashMap<String, FavoriteItem>());
		}
		return favorites.get(userId);
	}

	/** The user's journeys that are new or newer than the timestamps the app sent. */
	private int latestJourneysCount(long userId, String idTimeStamps) {
		java.util.Map<Long, Long> known = new LinkedHashMap<Long, Long>();
		if (idTimeStamps != null) {
			for (JsonElement e : JsonParser.parseString(idTimeStamps).getAsJsonObject().getAsJsonArray("entries")) {
				known.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject().get("timeMillis").getAsLong());
			}
		}
		int count = 0;
		for (Journey journey : journeysOf(userId)) {
			Long time = known.get(journey.getId());
			count += time == null || time < journey.getUpdateTimeMillis() ? 1 : 0;
		}
		return count;
	}

	private Statement database(File file) throws Exception {
		file.delete();
		Statement statement = DriverManager.getConnection("jdbc:sqlite:" + file.getPath()).createStatement();
		statement.executeUpdate(new String(Files.readAllBytes(new File("src/main/assets/schema.sql").toPath()), "UTF-8"));
		statement.executeUpdate("PRAGMA user_version=1");
		return statement;
	}

	/** Builds the user's journey database and gives its URL. */
	private synchronized String journeyDatabase(long userId) throws Exception {
		String name = "gira_" + userId + ".db";
		Statement db = database(new File(files, name));
		Set<String> done = new HashSet<String>();
		if (signedIn.contains(userId)) {
			insert(db, done, "USER" + userId, CreateInsert.cUser(users.get(userId)));
		}
		for (Journey journey : journeysOf(userId)) {
			db.executeUpdate(CreateInsert.cJourney(journey, userId));
			insert(db, done, "REGION" + journey.getDepartureRegion().getId(), CreateInsert.cRegion(journey.getDepartureRegion()));
			for (Day day : journey.getDays()) {
				db.executeUpdate(CreateInsert.cDay(day));
				for (Item item : day.getItems()) {
					db.executeUpdate(CreateInsert.cItem(item));
					for (Location location : item.getLocations()) {
						db.executeUpdate(CreateInsert.cItemLocation(item, location));
						if (done.add("LOCATION" + location.getId())) {
							db.executeUpdate(CreateInsert.cLocation(location));
							insert(db, done, "REGION" + location.getRegion().getId(), CreateInsert.cRegion(location.getRegion()));
							if (location.getGuideInfo() != null) {
								db.executeUpdate(CreateInsert.cGuideInfo(location.getGuideInfo()));
							}
							if (location.getMap() != null) {
								mapRows(db, location.getMap());
							}
							for (MediaFile mediaFile : location.getMediaFiles()) {
								insert(db, done, "MEDIAFILE" + mediaFile.getId(), CreateInsert.cMediaFile(mediaFile));
								db.executeUpdate(CreateInsert.cLocationMediaFile(location, mediaFile));
							}
						}
					}
				}
			}
		}
		db.getConnection().close();
		return BASE + name;
	}

	private static void mapRows(Statement db, Map map) throws Exception {
		db.executeUpdate(CreateInsert.cMap(map));
		db.executeUpdate(CreateInsert.cHandDrawingMap(map.getHanddrawingMap()));
		for (HandDrawingWidget widget : map.getHanddrawingMap().getWidgets()) {
			db.executeUpdate(CreateInsert.cHandDrawingWidget(widget));
		}
		for (Polyline polyline : map.getPolylines()) {
			db.executeUpdate(CreateInsert.cPolyline(polyline));
			for (LatLng latLng : polyline.getLatLngs()) {
				db.executeUpdate(CreateInsert.cLatLng(latLng));
			}
		}
	}

	private static void insert(Statement db, Set<String> done, String key, String sql) throws Exception {
		if (done.add(key)) {
			db.executeUpdate(sql);
		}
	}

	/** Builds the user's favourites database and gives its URL. */
	private synchronized String favoriteDatabase(long userId) throws Exception {
		String name = "favorite_" + userId + ".db";
		Statement db = database(new File(files, name));
		Favorite favorite = new Favorite();
		favorite.setId(userId);
		db.executeUpdate(CreateInsert.cFavorite(favorite, userId));
		for (FavoriteItem item : favoritesOf(userId).values()) {
			item.setFavorite(favorite);
			db.executeUpdate(CreateInsert.cFavoriteItem(item));
		}
		db.getConnection().close();
		return BASE + name;
	}

	private String saveItem(boolean create, Item sent, long dayId) {
		for (Journey journey : journeys.values()) {
			for (Day day : journey.getDays()) {
				if (day.getId() != dayId) {
					continue;
				}
				if (create) {
					sent.setId(++nextId);
				} else {
					for (Item item : new ArrayList<Item>(day.getItems())) {
						if (item.getId() == sent.getId()) {
							day.getItems().remove(item);
						}
					}
				}
				Set<Location> places = new LinkedHashSet<Location>();
				for (Location location : sent.getLocations()) {
					places.add(locations.get(location.getId()));
				}
				sent.setLocations(places);
				sent.setDay(day);
				day.getItems().add(sent);
				return create ? String.valueOf(sent.getId()) : "OK";
			}
		}
		return null;
	}

	/** Journeys and locations whose name or description holds the keyword, a page of them. */
	private List<SearchResult> search(String keyword, int index, int size) {
		List<SearchResult> found = new ArrayList<SearchResult>();
		for (Journey journey : journeys.values()) {
			if (journey.getName().contains(keyword) || journey.getDescription().contains(keyword)) {
				found.add(result(Journey.class, journey.getId(), journey.getName(), journey.getDescription()));
			}
		}
		for (Location location : locations.values()) {
			if (location.getName().contains(keyword) || location.getPlace().getDescription().contains(keyword)) {
				found.add(result(Location.class, location.getId(), location.getName(), location.getPlace().getDescription()));
			}
		}
		return found.subList(Math.min(index, found.size()), Math.min(index + size, found.size()));
	}

	/**
	 * The journeys of the product condition (days, departure region; the category and price of the journey's product;
	 * a travel date before the journey's end), or the locations of the scenery condition (grade, region), whose name
	 * holds the keyword.
	 */
	private List<SearchResult> searchByCondition(JsonObject condition) {
		String keyword = condition.has("keyword") ? condition.get("keyword").getAsString() : "";
		List<SearchResult> found = new ArrayList<SearchResult>();
		JsonObject product = condition.getAsJsonObject("productParam");
		JsonObject scenery = condition.getAsJsonObject("sceneryRegionParam");
		for (Journey journey : product == null ? new ArrayList<Journey>() : journeys.values()) {
			int days = journey.getDays().size();
			JsonObject sold = product(journey.getProp("productId"));
			if (journey.getName().contains(keyword)
					&& (!product.has("minDayNum") || days >= product.get("minDayNum").getAsInt())
					&& (!product.has("maxDayNum") || days <= product.get("maxDayNum").getAsInt())
					&& (!product.has("departureRegionId") || product.get("departureRegionId").getAsLong() <= 0
							|| journey.getDepartureRegion().getId() == product.get("departureRegionId").getAsLong())
					&& (!product.has("categoryId") || product.get("categoryId").getAsInt() <= 0
							|| (sold != null && sold.get("category").getAsInt() == product.get("categoryId").getAsInt()))
					&& (!product.has("minPrice") || (sold != null && sold.get("price").getAsDouble() >= product.get("minPrice").getAsDouble()))
					&& (!product.has("maxPrice") || (sold != null && sold.get("price").getAsDouble() <= product.get("maxPrice").getAsDouble()))
					&& (!product.has("travelDate") || journey.getTravelTimeMillis() + (days - 1) * 86400000L
							>= gson.fromJson(product.get("travelDate"), Date.class).getTime())) {
				found.add(result(Journey.class, journey.getId(), journey.getName(), journey.getDescription()));
			}
		}
		for (Location location : scenery == null ? new ArrayList<Location>() : locations.values()) {
			if (location.getName().contains(keyword) && location.getProp("grade") != null
					&& (!scenery.has("grade") || location.getProp("grade").equals(scenery.get("grade").getAsString()))
					&& (!scenery.has("regionId") || inRegion(location, scenery.get("regionId").getAsLong()))) {
				found.add(result(Location.class, location.getId(), location.getName(), location.getPlace().getDescription()));
			}
		}
		return found;
	}

	/** Whether the location lies in the region or in a region of it; region 0 is any. */
	private static boolean inRegion(Location location, long regionId) {
		Region region = location.getRegion();
		return regionId == 0 || region.getId() == regionId || (region.getParent() != null && region.getParent().getId() == regionId);
	}

	/** The product of the id, or null. */
	private JsonObject product(String id) {
		for (JsonElement product : products) {
			if (product.getAsJsonObject().get("id").getAsString().equals(id)) {
				return product.getAsJsonObject();
			}
		}
		return null;
	}

	private static SearchResult result(Class<?> type, long id, String name, String fragment) {
		SearchResult result = new SearchResult();
		result.set_class(type.getName());
		result.setId(id);
		result.setName(name);
		result.setFragment(fragment);
		return result;
	}

	/** The journeys, or the locations, nearest to the point first. */
	private List<JsonObject> recommend(boolean ofJourneys, double latitude, double longitude, int max) {
		EarthPoint here = new EarthPoint();
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		final java.util.Map<JsonObject, Double> distances = new LinkedHashMap<JsonObject, Double>();
		if (ofJourneys) {
			for (Journey journey : journeys.values()) {
				double nearest = Double.MAX_VALUE;
				for (Location location : journey.getLocations()) {
					nearest = Math.min(nearest, CalculateDistance.calculate(here, location.getPlace().getEarthPoint()));
				}
				distances.put(recommendation(Journey.class, journey.getId(), journey.getName()), nearest);
			}
		} else {
			for (Location location : locations.values()) {
				distances.put(recommendation(Location.class, location.getId(), location.getName()),
						CalculateDistance.calculate(here, location.getPlace().getEarthPoint()));
			}
		}
		List<JsonObject> sorted = new ArrayList<JsonObject>(distances.keySet());
		sorted.sort((x, y) -> Double.compare(distances.get(x), distances.get(y)));
		return sorted.subList(0, Math.min(max, sorted.size()));
	}

	private JsonObject recommendation(Class<?> type, long id, String name) {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("_class", type.getName());
		return o;
	}

	private Position record(long userId, String longitude, String latitude, String altitude) {
		EarthPoint point = new EarthPoint();
		point.setLongitude(Double.parseDouble(longitude));
		point.setLatitude(Double.parseDouble(latitude));
		point.setAltitude(Double.parseDouble(altitude));
		Position position = new Position();
		position.setId(userId);
		position.setUser(users.get(userId));
		position.setEarthPoint(point);
		position.setTimeStamp(new Date());
		positions.put(userId, position);
		return position;
	}

	/** The other users whose position is within the distance of the user's, nearest first. */
	private ArrayMapWrapper nearby(long userId, double distance) {
		Position mine = positions.get(userId);
		final java.util.Map<Position, Double> near = new LinkedHashMap<Position, Double>();
		for (Position position : positions.values()) {
			double d = mine == null ? Double.MAX_VALUE : CalculateDistance.calculate(mine.getEarthPoint(), position.getEarthPoint());
			if (position.getId() != userId && d <= distance) {
				near.put(position, d);
			}
		}
		List<Position> sorted = new ArrayList<Position>(near.keySet());
		sorted.sort((x, y) -> Double.compare(near.get(x), near.get(y)));
		ArrayMapWrapper wrapper = new ArrayMapWrapper();
		wrapper.positions = sorted.toArray(new Position[0]);
		wrapper.distances = new Double[sorted.size()];
		for (int i = 0; i < sorted.size(); i++) {
			wrapper.distances[i] = near.get(sorted.get(i));
		}
		return wrapper;
	}

	/** The group's members, the administrators marked, with their distances from the user where known. */
	private ArrayMapWrapper groupUsers(long userId, long groupId) {
		Set<Long> members = groupMembers.containsKey(groupId) ? groupMembers.get(groupId) : new HashSet<Long>();
		ArrayMapWrapper wrapper = new ArrayMapWrapper();
		wrapper.positions = new Position[members.size()];
		wrapper.distances = new Double[members.size()];
		Position mine = positions.get(userId);
		int i = 0;
		for (long member : members) {
			Tourist user = exposed.fromJson(exposed.toJson(users.get(member)), Tourist.class);
			user.setProp("ADMINISTRATOR", String.valueOf(groupAdministrators.get(groupId).contains(member)));
			Position position = positions.containsKey(member) ? positions.get(member) : new Position();
			Position copy = new Position();
			copy.setId(member);
			copy.setUser(user);
			copy.setEarthPoint(position.getEarthPoint());
			copy.setTimeStamp(position.getTimeStamp());
			wrapper.positions[i] = copy;
			wrapper.distances[i++] = mine == null || position.getEarthPoint() == null ? Double.MAX_VALUE
					: CalculateDistance.calculate(mine.getEarthPoint(), position.getEarthPoint());
		}
		return wrapper;
	}

	String rest(String name, java.util.Map<String, String> query) throws IOException {
		if (name.equals("getProductJson")) {
			JsonObject product = product(query.get("id"));
			return product == null ? null : product.toString();
		}
		// the result lists write the keyword unquoted, up to the next comma or brace
		JsonReader reader = new JsonReader(new StringReader(query.get("flatSearchConditionString").replaceFirst("keyword:([^\",}][^,}]*)", "keyword:\"$1\"")));
		reader.setLenient(true);
		FlatSearchCondition condition = gson.fromJson(reader, FlatSearchCondition.class);
		JsonArray found = new JsonArray();
		if (name.equals("searchProductByFlatConditionJson")) {
			for (JsonElement e : products) {
				JsonObject product = e.getAsJsonObject();
				double price = product.get("price").getAsDouble();
				int days = product.get("dayNum").getAsInt();
				if ((condition.getKeyword() == null || product.get("name").getAsString().contains(condition.getKeyword()))
						&& (condition.getCategoryId() == 0 || product.get("category").getAsString().equals(String.valueOf(condition.getCategoryId())))
						&& price >= condition.getMinPrice() && (condition.getMaxPrice() == 0 || price <= condition.getMaxPrice())
						&& days >= condition.getMinDayNum() && (condition.getMaxDayNum() == 0 || days <= condition.getMaxDayNum())) {
					found.add(product);
				}
			}
		} else if (name.equals("searchSceneryRegionByFlatConditionJson")) {
			for (Location location : locations.values()) {
				String grade = location.getProp("grade");
				if (grade != null && (condition.getKeyword() == null || location.getName().contains(condition.getKeyword()))
						&& (condition.getGrade() == 0 || grade.equals(String.valueOf(condition.getGrade())))
						&& inRegion(location, condition.getRegionId())) {
					JsonObject o = new JsonObject();
					o.addProperty("id", location.getId());
					o.addProperty("name", location.getName());
					o.addProperty("fragment", location.getPlace().getDescription());
					o.addProperty("grade", Integer.parseInt(grade));
					o.addProperty("iconUrl", "http://images.example/GiraImage/bitmapcache/" + location.getProp("imageId"));
					found.add(o);
				}
			}
		} else {
			return null;
		}
		return found.toString();
	}

	String servlet(String name, GiraWebServ.Multipart form) {
		java.util.Map<String, String> f = form.fields;
		if (name.equals("cp.userp")) {
			Tourist user = users.get(Long.parseLong(f.get("userId")));
			user.setNickname(f.get("nickname"));
			user.setSex(Boolean.valueOf(f.get("sex")));
			user.setComments(f.get("comment"));
			user.setTelephone(f.get("telephone"));
			user.setMobile(f.get("mobile"));
			user.setEmail(f.get("email"));
			if (!form.files.isEmpty()) {
				MediaFile avatar = storeImage(form.files.values().iterator().next(), form.files.keySet().iterator().next());
				user.setProp("imageId", String.valueOf(avatar.getId()));
			}
			return exposed.toJson(user);
		} else if (name.equals("cp.commentp")) {
			JsonObject comment = new JsonObject();
			comment.add("theUser", exposed.toJsonTree(users.get(Long.parseLong(f.get("userId")))));
			comment.addProperty("rating", Double.parseDouble(f.get("rating")));
			comment.addProperty("content", f.get("content"));
			comment.add("date", gson.toJsonTree(new Date()));
			comment.add("mediaFiles", images(form));
			long locationId = Long.parseLong(f.get("locationId"));
			if (!comments.containsKey(locationId)) {
				comments.put(locationId, new JsonArray());
			}
			comments.get(locationId).add(comment);
			return "OK";
		} else if (name.equals("cp.complaintp")) {
			long userId = Long.parseLong(f.get("userId"));
			Journey journey = journeys.get(Long.parseLong(f.get("journeyId")));
			JsonObject complaint = new JsonObject();
			complaint.addProperty("name", f.get("types"));
			complaint.addProperty("comments", f.get("content"));
			complaint.addProperty("status", 1);
			complaint.addProperty("props", "JOURNEYTYPE:=" + journey.getType() + ";;JOURNEYNAME:=" + journey.getName()
					+ ";;COMMITTIME:=" + System.currentTimeMillis());
			complaint.add("mediaFiles", images(form));
			if (!complaints.containsKey(userId)) {
				complaints.put(userId, new JsonArray());
			}
			complaints.get(userId).add(complaint);
			return "OK";
		}
		return "no such servlet";
	}

	private JsonArray images(GiraWebServ.Multipart form) {
		JsonArray array = new JsonArray();
		for (java.util.Map.Entry<String, byte[]> file : form.files.entrySet()) {
			array.add(gson.toJsonTree(storeImage(file.getValue(), file.getKey())));
		}
		return array;
	}

	private MediaFile storeImage(byte[] bytes, String filename) {
		MediaFile mediaFile = new MediaFile();
		mediaFile.setId(++nextId);
		mediaFile.setFilename(mediaFile.getId() + "_" + new File(filename).getName());
		mediaFile.setMimeType("image/jpeg");
		mediaFile.setURL(BASE + "media/" + mediaFile.getId());
		mediaFile.setSize(bytes.length);
		mediaFiles.put(mediaFile.getId(), mediaFile);
		try {
			Files.write(new File(files, "media_" + mediaFile.getId()).toPath(), bytes);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return mediaFile;
	}

	String sendMail(java.util.Map<String, String> query) {
		if (product(query.get("productid")) != null && query.get("reciever") != null && query.get("reciever").contains("@")) {
			mails.add(new String[] { query.get("productid"), query.get("reciever"), query.get("userId") });
			return "{\"success\":true}";
		}
		return "{\"success\":false}";
	}

	String groupName(java.util.Map<String, String> query) {
		for (Journey journey : journeys.values()) {
			if (journey.getGroup() != null && String.valueOf(journey.getGroup().getId()).equals(query.get("gid"))) {
				return journey.getGroup().getName();
			}
		}
		return "";
	}

	/** Images of /GiraImage/bitmapcache/<id>, media files, database files and media packages. */
	byte[] file(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/GiraImage/bitmapcache/") || path.startsWith("/GiraWebServ/files/media/")) {
			File stored = new File(files, "media_" + name);
			MediaFile mediaFile = name.matches("\\d+") ? mediaFiles.get(Long.parseLong(name)) : null;
			return stored.exists() ? Files.readAllBytes(stored.toPath()) : mediaFile == null ? null : media(mediaFile);
		} else if (path.startsWith("/GiraWebServ/files/") && new File(files, name).isFile()) {
			return Files.readAllBytes(new File(files, name).toPath());
		}
		return null;
	}
}
