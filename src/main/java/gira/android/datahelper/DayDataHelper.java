/*
 * Maps Day objects to and from rows of the DAY table and runs its two queries, days of a journey
 * and days of a date. object2Cv and cursor2Object fill the shared columns through putCommon and
 * readCommon, then the day's own columns. Both finders go through findWhere sorted by DAY_INDEX.
 * The date finder matches a half-open millisecond range built by dateArgs.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Day;
import gira.domain.Journey;
import gira.domain.util.Table;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A data helper for database table DAY.
 */
public class DayDataHelper extends GirandroidDataHelper<Day> {

    public DayDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(Day object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.DAY, object);
        cv.put(DAY_INDEX, object.getIndex());
        cv.put(DAY_TRAVEL_DATE, object.getTravelTimeMillis());
        cv.put(DAY_TIPS, object.getTips());
        cv.put(DAY_TOURINGROUTE, object.getTouringRoute());
        cv.put(DAY_SCHEDULE, object.getSchedule());
        cv.put(DAY_UPDATE_TIMESTAMP, object.getUpdateTimeMillis());
        // A day with no journey is stored with journey id 0, so it matches no journey's
        // findDaysOfJourney query.
        cv.put(DAY_JOURNEY_ID, object.getJourney() == null ? 0 : object.getJourney().getId());
        return cv;
    }

    @Override
    public Day cursor2Object(Cursor cursor) {
        Day day = readCommon(cursor, Table.DAY, new Day());
        day.setIndex(getInt(cursor, DAY_INDEX));
        long travelDate = getLong(cursor, DAY_TRAVEL_DATE);
        // A stored travel date of -1 reads back as no travel date (null) and not as a moment just
        // before the epoch.
        day.setTravelDate(travelDate == -1 ? null : new Date(travelDate));
        day.setTips(getString(cursor, DAY_TIPS));
        day.setTouringRoute(getString(cursor, DAY_TOURINGROUTE));
        day.setSchedule(getString(cursor, DAY_SCHEDULE));
        day.setUpdateTimeMillis(getLong(cursor, DAY_UPDATE_TIMESTAMP));
        return day;
    }

    @Override
    protected String tableName() {
        return Table.DAY;
    }

    @Override
    protected String idColumnName() {
        return DAY_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    /**
     * Gets the days of a journey, in their order.
     */
    public Set<Day> findDaysOfJourney(Journey journey) {
        // The LinkedHashSet keeps the DAY_INDEX order that findWhere returns, which a plain
        // HashSet would lose.
        return new LinkedHashSet<Day>(findWhere(DAY_JOURNEY_ID + "=?",
                new String[] { String.valueOf(journey.getId()) }, DAY_INDEX));
    }

    /**
     * Gets the days whose travel date falls on the day of the given date.
     */
    public Set<Day> findDaysOfDate(Date date) {
        return new LinkedHashSet<Day>(findWhere(DATE_SELECTION, dateArgs(date), DAY_INDEX));
    }

    /**
     * The range is half-open: a travel date at the next day's midnight falls on the next day and
     * is not matched twice.
     */
    static final String DATE_SELECTION = DAY_TRAVEL_DATE + ">=? AND " + DAY_TRAVEL_DATE + "<?";

    /**
     * @return the start of the date's day and of the next day, the arguments of DATE_SELECTION
     */
    static String[] dateArgs(Date date) {
        // Uses the device's default time zone, so "the day" is the local calendar day.
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        long from = start.getTimeInMillis();
        // Adding a calendar day, not 24 hours, keeps the bound at the next midnight even on a 23
        // or 25 hour day. For example, a date at 14:35 gives that day's 00:00:00.000 and the next
        // day's 00:00:00.000, so a travel date at 23:59 matches.
        start.add(Calendar.DAY_OF_MONTH, 1);
        return new String[] { String.valueOf(from), String.valueOf(start.getTimeInMillis()) };
    }
}
