/*
 * Maps TrackPoint objects to and from rows of the TRACKPOINT SQLite table and runs two lookups
 * against it. object2Cv flattens a point, its EarthPoint coordinates and the UUID of its owning
 * segment into column values. cursor2Object rebuilds a point from the current cursor row, with a
 * fresh EarthPoint and a segment holding only its UUID. Both finders query a readable database
 * from the inherited database field through SQLiteQueryBuilder, convert matching rows with
 * cursor2Object and close the cursor in a finally block.
 */
package gira.android.datahelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.TrackPoint;
import gira.domain.TrackSegment;
import gira.domain.pojo.EarthPoint;

/**
 * SQLite Database helper for perform general CRUD data operations on
 * {@link TrackPoint} entity.
 */
public class TrackPointDataHelper extends GirandroidDataHelper<TrackPoint> {

    public TrackPointDataHelper(GirandroidApplication app) {
        super(app);
    }

    @Override
    public ContentValues object2Cv(TrackPoint object) {
        // Every column is written on each call. The point must have a non-null EarthPoint and
        // TrackSegment, or the getters below throw NullPointerException.
        ContentValues cv = new ContentValues();
        cv.put("TRACKPOINT_UUID", object.getUuid());
        cv.put("TRACKPOINT_ID", object.getId());
        cv.put("TRACKPOINT_NAME", object.getName());
        cv.put("TRACKPOINT_PROPS", object.getProps());
        cv.put("TRACKPOINT_COMMENTS", object.getComments());
        cv.put("TRACKPOINT_TAG", object.getTag());
        cv.put("TRACKPOINT_STATUS", object.getStatus());
        cv.put("TRACKPOINT_TIMESTAMP", object.getTimeMillis());
        // Speed, accuracy and bearing are stored as Double objects but read back with getFloat in
        // cursor2Object, so a round trip passes them through float precision.
        cv.put("TRACKPOINT_SPEED", Double.valueOf(object.getSpeed()));
        cv.put("TRACKPOINT_ACCURACY", Double.valueOf(object.getAccuracy()));
        cv.put("TRACKPOINT_BEARING", Double.valueOf(object.getBearing()));
        cv.put("TRACKPOINT_LATITUDE", object.getEarthPoint().getLatitude());
        cv.put("TRACKPOINT_LONGITUDE", object.getEarthPoint().getLongitude());
        cv.put("TRACKPOINT_ALTITUDE", object.getEarthPoint().getAltitude());
        // Only the owning segment's UUID is persisted, and it is the sole link from a point row to
        // its segment.
        cv.put("TRACKPOINT_SEGMENT_UUID", object.getTrackSegment().getUuid());
        cv.put("TRACKPOINT_UPDATE_TIMESTAMP", object.getUpdateTimeMillis());
        return cv;
    }

    @Override
    public TrackPoint cursor2Object(Cursor cursor) {
        TrackPoint trackPoint = new TrackPoint();
        trackPoint.setUuid(cursor.getString(cursor.getColumnIndex("TRACKPOINT_UUID")));
        trackPoint.setId(cursor.getLong(cursor.getColumnIndex("TRACKPOINT_ID")));
        trackPoint.setName(cursor.getString(cursor.getColumnIndex("TRACKPOINT_NAME")));
        trackPoint.setProps(cursor.getString(cursor.getColumnIndex("TRACKPOINT_PROPS")));
        trackPoint.setComments(cursor.getString(cursor.getColumnIndex("TRACKPOINT_COMMENTS")));
        trackPoint.setTag(cursor.getString(cursor.getColumnIndex("TRACKPOINT_TAG")));
        trackPoint.setStatus(cursor.getInt(cursor.getColumnIndex("TRACKPOINT_STATUS")));
        trackPoint.setTimeMillis(cursor.getLong(cursor.getColumnIndex("TRACKPOINT_TIMESTAMP")));
        trackPoint.setSpeed(cursor.getFloat(cursor.getColumnIndex("TRACKPOINT_SPEED")));
        trackPoint.setAccuracy(cursor.getFloat(cursor.getColumnIndex("TRACKPOINT_ACCURACY")));
        trackPoint.setBearing(cursor.getFloat(cursor.getColumnIndex("TRACKPOINT_BEARING")));
        EarthPoint earthPoint = new EarthPoint();
        earthPoint.setLatitude(cursor.getDouble(cursor.getColumnIndex("TRACKPOINT_LATITUDE")));
        earthPoint.setLongitude(cursor.getDouble(cursor.getColumnIndex("TRACKPOINT_LONGITUDE")));
        earthPoint.setAltitude(cursor.getDouble(cursor.getColumnIndex("TRACKPOINT_ALTITUDE")));
        trackPoint.setEarthPoint(earthPoint);
        // Track segment and track information is queried by demand
        TrackSegment segment = new TrackSegment();
        // The segment carries only this UUID; its other fields keep whatever the TrackSegment
        // constructor sets.
        segment.setUuid(cursor.getString(cursor.getColumnIndex("TRACKPOINT_SEGMENT_UUID")));
        trackPoint.setTrackSegment(segment);
        trackPoint.setUpdateTimeMillis(cursor.getLong(cursor.getColumnIndex("TRACKPOINT_UPDATE_TIMESTAMP")));
        return trackPoint;
    }

    @Override
    protected String tableName() {
        return "TRACKPOINT";
    }

    @Override
    protected String idColumnName() {
        // Returns null rather than a column name; findByIdAndTrackSegmentUuid names TRACKPOINT_ID
        // directly.
        return null;
    }

    @Override
    protected String uuidColumnName() {
        return "TRACKPOINT_UUID";
    }

    /**
     * Get trackpoints by updatetimemillis.
     *
     * @param updateTimeMillis
     * @return trackpoints
     */
    public TrackPoint[] findByUpdateTime(long updateTimeMillis) {
        TrackPoint[] trackPoints = null;
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName());
        // The timestamp is matched exactly, so 1000 yields the clause
        // TRACKPOINT_UPDATE_TIMESTAMP=1000.
        qb.appendWhere("TRACKPOINT_UPDATE_TIMESTAMP"
                + "=" + updateTimeMillis);
        Cursor cursor = null;
        try {
            cursor = qb.query(db, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The array is sized from the row count before filling, so its length equals the
                // number of matches; with no match trackPoints stays null rather than becoming an
                // empty array.
                trackPoints = new TrackPoint[cursor.getCount()];
                int i = 0;
                do {
                    trackPoints[i++] = cursor2Object(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even when cursor2Object throws partway
            // through.
            if (cursor != null)
                cursor.close();
        }
        return trackPoints;
    }

    /**
     * Get trackpoint by id and Track Segment UUID.
     *
     * @param id
     * @param segmentUuid
     * @return trackpoint
     */
    public TrackPoint findByIdAndTrackSegmentUuid(long id, String segmentUuid) {
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName());
        // The id is concatenated as a number, while the UUID is added through
        // appendWhereEscapeString, which quotes it as an SQL string literal: id 3 with UUID abc
        // gives TRACKPOINT_ID=3 and TRACKPOINT_SEGMENT_UUID='abc'.
        qb.appendWhere("TRACKPOINT_ID" + "=" + id + " and "
                + "TRACKPOINT_SEGMENT_UUID" + "=");
        // String.valueOf turns a null UUID into the text null, so a null argument matches only
        // rows whose UUID is that literal word.
        qb.appendWhereEscapeString(String.valueOf(segmentUuid));
        Cursor cursor = null;

        try {
            cursor = qb.query(db, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is converted, and the finally block still closes the
                // cursor after this return.
                return cursor2Object(cursor);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;

    }
}
