/*
 * Maps Journey objects to JOURNEY rows, keyed by id, and keeps each journey's ordered regions in
 * JOURNEY_REGION. The departure region, user and group are stored as ids. Reading a row back
 * attaches bare objects that hold only the id, with the group also named from the journey's props.
 * The finders return arrays that are null when nothing matches, except findJourneysByLocaction,
 * which returns a list. The finders reach journeys directly, through the days of a date, or
 * through the location links of items.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.CommunityGroup;
import gira.domain.Journey;
import gira.domain.JourneyRegion;
import gira.domain.Location;
import gira.domain.User;
import gira.domain.place.Region;
import gira.domain.util.Table;

import java.util.ArrayList;
import java.util.Date;

/**
 * A data helper for database table JOURNEY and its regions in JOURNEY_REGION.
 */
public class JourneyDataHelper extends GirandroidDataHelper<Journey> {

    public JourneyDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(Journey object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.JOURNEY, object);
        cv.put(JOURNEY_DESCRIPTION, object.getDescription());
        cv.put(JOURNEY_TIPS, object.getTips());
        // A null departure region is stored as 0, and cursor2Object attaches a region only for ids
        // above 0, so null comes back as null.
        cv.put(JOURNEY_DEPARTURE_REGION_ID, object.getDepartureRegion() == null ? 0 : object.getDepartureRegion().getId());
        cv.put(JOURNEY_TRAVEL_DATE, object.getTravelTimeMillis());
        // A missing user is stored as 0. cursor2Object always attaches a User, so it reads back as
        // a User with id 0.
        cv.put(JOURNEY_USER_ID, object.getUser() == null ? 0 : object.getUser().getId());
        cv.put(JOURNEY_USERGROUP_ID, object.getGroupId());
        cv.put(JOURNEY_TYPE, object.getType());
        cv.put(JOURNEY_UPDATE_TIMESTAMP, object.getUpdateTimeMillis());
        cv.put(JOURNEY_CLIENT_STATUS, object.getClientStatus());
        return cv;
    }

    @Override
    public Journey cursor2Object(Cursor cursor) {
        Journey journey = readCommon(cursor, Table.JOURNEY, new Journey());
        journey.setDescription(getString(cursor, JOURNEY_DESCRIPTION));
        journey.setTips(getString(cursor, JOURNEY_TIPS));
        // Only ids above 0 create a region; 0, or a negative id, leaves the departure region
        // unset.
        if (getLong(cursor, JOURNEY_DEPARTURE_REGION_ID) > 0) {
            Region region = new Region();
            region.setId(getLong(cursor, JOURNEY_DEPARTURE_REGION_ID));
            journey.setDepartureRegion(region);
        }
        journey.setTravelTimeMillis(getLong(cursor, JOURNEY_TRAVEL_DATE));
        User user = new User();
        user.setId(getLong(cursor, JOURNEY_USER_ID));
        journey.setUser(user);
        if (getLong(cursor, JOURNEY_USERGROUP_ID) > 0) {
            CommunityGroup group = new CommunityGroup();
            group.setId(getLong(cursor, JOURNEY_USERGROUP_ID));
            // The group name is read from the journey's props, which readCommon has already
            // filled, so readCommon must run before this line.
            group.setName(journey.getProp("groupName"));
            journey.setGroup(group);
        }
        journey.setType(getInt(cursor, JOURNEY_TYPE));
        journey.setUpdateTimeMillis(getLong(cursor, JOURNEY_UPDATE_TIMESTAMP));
        journey.setClientStatus(getInt(cursor, JOURNEY_CLIENT_STATUS));
        return journey;
    }

    @Override
    protected String tableName() {
        return Table.JOURNEY;
    }

    @Override
    protected String idColumnName() {
        return JOURNEY_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    private static Journey[] toArray(ArrayList<Journey> journeys) {
        // An empty result becomes null, not an empty array, so callers of these finders must check
        // for null.
        return journeys.isEmpty() ? null : journeys.toArray(new Journey[journeys.size()]);
    }

    public Journey[] findAll() {
        return toArray(findWhere(null, null, JOURNEY_ID));
    }

    public Journey[] findByUserAndType(User user, int type) {
        // A user's journeys of one type are sorted by travel date, earliest first.
        return toArray(findWhere(JOURNEY_USER_ID + "=? AND " + JOURNEY_TYPE + "=?",
                new String[] { String.valueOf(user.getId()), String.valueOf(type) }, JOURNEY_TRAVEL_DATE));
    }

    public Journey[] findByName(String name) {
        // The name is wrapped in % on both sides, so any journey whose name contains it matches; a
        // % or _ inside the name also acts as a wildcard.
        return toArray(findWhere(JOURNEY_NAME + " like ?", new String[] { "%" + name + "%" }, JOURNEY_ID));
    }

    /**
     * Gets the journey that has a day on the day of the date.
     */
    public Journey findByDateOfDay(Date date) {
        // The day condition and its arguments both come from DayDataHelper, so the two must stay
        // in step. If several journeys match, the lowest id wins.
        ArrayList<Journey> journeys = findWhere(JOURNEY_ID + " IN (SELECT " + DAY_JOURNEY_ID + " FROM " + Table.DAY
                + " WHERE " + DayDataHelper.DATE_SELECTION + ")", DayDataHelper.dateArgs(date), JOURNEY_ID);
        return journeys.isEmpty() ? null : journeys.get(0);
    }

    /**
     * Gets the journeys whose items go to the location.
     */
    public ArrayList<Journey> findJourneysByLocaction(Location location) {
        // The chain runs from location to item links, then to items, days and journeys. The IN
        // lists mean each journey appears once, however many of its items go to the location.
        return findWhere(JOURNEY_ID + " IN (SELECT " + DAY_JOURNEY_ID + " FROM " + Table.DAY + " WHERE " + DAY_ID
                + " IN (SELECT " + ITEM_DAY_ID + " FROM " + Table.ITEM + " WHERE " + ITEM_ID + " IN (SELECT " + ITEM_ID
                + " FROM " + Table.ITEMS_LOCATIONS + " WHERE " + LOCATION_ID + "=?)))",
                new String[] { String.valueOf(location.getId()) }, JOURNEY_ID);
    }

    /**
     * Stores the journey's regions, in place of those it had.
     */
    public void bindJourneyRegions(Journey journey) {
        SQLiteDatabase db = database.getWritableDatabase();
        // All stored regions of the journey are deleted first. Then each JourneyRegion is inserted
        // with its own id, its region's id and its index, so getJourneyRegions and every region in
        // it must be non-null.
        db.delete(Table.JOURNEY_REGION, JOURNEY_ID + "=?", new String[] { String.valueOf(journey.getId()) });
        for (JourneyRegion journeyRegion : journey.getJourneyRegions()) {
            ContentValues cv = new ContentValues();
            cv.put(JOURNEY_REGION_ID, journeyRegion.getId());
            cv.put(JOURNEY_ID, journey.getId());
            cv.put(REGION_ID, journeyRegion.getRegion().getId());
            cv.put(JOURNEY_REGION_INDEX, journeyRegion.getIndex());
            db.insert(Table.JOURNEY_REGION, null, cv);
        }
    }

    /**
     * Every journey whose client status equals from gets status to, and the number of rows changed
     * is returned; for example, updateClientStatus(1, 0) moves all status-1 journeys to 0.
     */
    public int updateClientStatus(int from, int to) {
        ContentValues cv = new ContentValues();
        cv.put(JOURNEY_CLIENT_STATUS, to);
        return database.getWritableDatabase().update(tableName(), cv, JOURNEY_CLIENT_STATUS + "=?",
                new String[] { String.valueOf(from) });
    }
}
