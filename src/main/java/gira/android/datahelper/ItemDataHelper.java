/*
 * Maps Item objects to ITEM rows, keyed by id, and keeps each item's locations as link rows in
 * ITEMS_LOCATIONS. The common fields pass through putCommon and readCommon. The finders query by
 * day, by start time and by the next reminder, and the set-returning ones keep the query order in
 * a LinkedHashSet. bindLocationsOfItem replaces all of an item's location links in one call.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Day;
import gira.domain.Item;
import gira.domain.Location;
import gira.domain.util.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A data helper for database table ITEM and its locations in ITEMS_LOCATIONS.
 */
public class ItemDataHelper extends GirandroidDataHelper<Item> {

    public ItemDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(Item object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.ITEM, object);
        cv.put(ITEM_TYPE, object.getType());
        // cursor2Object reads -1 in this column as no travel date.
        cv.put(ITEM_TRAVEL_DATE, object.getTravelTimeMillis());
        cv.put(ITEM_STARTTIME, object.getStartTimeMillis());
        cv.put(ITEM_ENDTIME, object.getEndTimeMillis());
        cv.put(ITEM_DESCRIPTION, object.getDescription());
        cv.put(ITEM_REMIND_MINUTES, object.getRemindMinutes());
        cv.put(ITEM_UPDATE_TIMESTAMP, object.getUpdateTimeMillis());
        // Stored as 1 or 0, and read back as true only for exactly 1.
        cv.put(ITEM_ALL_DAY_FLAG, object.getAllDayFlag() ? 1 : 0);
        // An item without a day is stored with day id 0. cursor2Object always attaches a Day, so
        // that item reads back with a Day of id 0.
        cv.put(ITEM_DAY_ID, object.getDay() == null ? 0 : object.getDay().getId());
        return cv;
    }

    @Override
    public Item cursor2Object(Cursor cursor) {
        Item item = readCommon(cursor, Table.ITEM, new Item());
        item.setType(getInt(cursor, ITEM_TYPE));
        long travelDate = getLong(cursor, ITEM_TRAVEL_DATE);
        item.setTravelDate(travelDate == -1 ? null : new Date(travelDate));
        item.setStartTimeMillis(getLong(cursor, ITEM_STARTTIME));
        item.setEndTimeMillis(getLong(cursor, ITEM_ENDTIME));
        item.setDescription(getString(cursor, ITEM_DESCRIPTION));
        item.setRemindMinutes(getInt(cursor, ITEM_REMIND_MINUTES));
        item.setUpdateTimeMillis(getLong(cursor, ITEM_UPDATE_TIMESTAMP));
        item.setAllDayFlag(getInt(cursor, ITEM_ALL_DAY_FLAG) == 1);
        Day day = new Day();
        day.setId(getLong(cursor, ITEM_DAY_ID));
        item.setDay(day);
        return item;
    }

    @Override
    protected String tableName() {
        return Table.ITEM;
    }

    @Override
    protected String idColumnName() {
        return ITEM_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    /**
     * Gets the items of a day, by their start time.
     */
    public Set<Item> findItemsOfDay(Day day) {
        // A LinkedHashSet keeps the start-time order of the query; an item that Item's equals
        // finds equal to an earlier one is dropped.
        return new LinkedHashSet<Item>(findWhere(ITEM_DAY_ID + "=?",
                new String[] { String.valueOf(day.getId()) }, ITEM_STARTTIME));
    }

    /**
     * Gets the items that start after the date, by their start time.
     */
    public Set<Item> findItemsLaterThanDate(Date date) {
        // Only items that start strictly after the date's millisecond value are returned.
        return new LinkedHashSet<Item>(findWhere(ITEM_STARTTIME + ">?",
                new String[] { String.valueOf(date.getTime()) }, ITEM_STARTTIME));
    }

    /**
     * Gets the item whose reminder (its start time less its remind minutes) comes first after the date.
     */
    public Item findNextRemindItemLaterThanDate(Date date) {
        // The reminder time is the start in milliseconds minus the remind minutes times 60000; for
        // example, a start of 600000 with 5 minutes gives 300000.
        String remindTime = ITEM_STARTTIME + "-" + ITEM_REMIND_MINUTES + "*60000";
        // Items whose remind minutes are 0 or less are skipped. The argument is bound as text, and
        // the CAST turns it into a number, so the computed integer is compared numerically. The
        // rows are sorted by reminder time, so the first row is the soonest reminder.
        ArrayList<Item> items = findWhere(ITEM_REMIND_MINUTES + ">0 AND " + remindTime + ">CAST(? AS INTEGER)",
                new String[] { String.valueOf(date.getTime()) }, remindTime);
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Links the item to the locations, in place of the locations it had.
     */
    public void bindLocationsOfItem(Item item, Set<Location> locations) {
        SQLiteDatabase db = database.getWritableDatabase();
        // All existing links of the item are deleted first, so the given set replaces them, and a
        // null set just clears them.
        db.delete(Table.ITEMS_LOCATIONS, ITEM_ID + "=?", new String[] { String.valueOf(item.getId()) });
        if (locations != null) {
            for (Location location : locations) {
                ContentValues cv = new ContentValues();
                cv.put(ITEM_ID, item.getId());
                cv.put(LOCATION_ID, location.getId());
                db.insert(Table.ITEMS_LOCATIONS, null, cv);
            }
        }
    }
}
