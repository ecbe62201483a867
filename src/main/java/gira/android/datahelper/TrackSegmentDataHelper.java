/*
 * Maps TrackSegment objects to and from rows of the TRACKSEGMENT SQLite table and offers two
 * lookups. object2Cv writes the segment's fields plus the UUID of its owning Track. cursor2Object
 * reads them back and attaches a new Track that holds only that UUID. The finders query a readable
 * database from the inherited database field through SQLiteQueryBuilder, turn rows into segments
 * with cursor2Object and close the cursor in finally.
 */
package gira.android.datahelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Track;
import gira.domain.TrackSegment;

/**
 * SQLite Database helper for perform general CRUD data operations on
 * {@link TrackSegment} entity.
 */
public class TrackSegmentDataHelper extends GirandroidDataHelper<TrackSegment> {

    public TrackSegmentDataHelper(GirandroidApplication app) {
        super(app);
    }

    @Override
    public ContentValues object2Cv(TrackSegment object) {
        // The segment must have a non-null Track, because its UUID is read unconditionally; a null
        // track throws NullPointerException.
        ContentValues cv = new ContentValues();
        cv.put("TRACKSEGMENT_UUID", object.getUuid());
        cv.put("TRACKSEGMENT_ID", object.getId());
        cv.put("TRACKSEGMENT_NAME", object.getName());
        cv.put("TRACKSEGMENT_PROPS", object.getProps());
        cv.put("TRACKSEGMENT_COMMENTS", object.getComments());
        cv.put("TRACKSEGMENT_TAG", object.getTag());
        cv.put("TRACKSEGMENT_STATUS", object.getStatus());
        cv.put("TRACKSEGMENT_TRACK_UUID", object.getTrack().getUuid());
        cv.put("TRACKSEGMENT_UPDATE_TIMESTAMP", object.getUpdateTimeMillis());
        return cv;
    }

    @Override
    public TrackSegment cursor2Object(Cursor cursor) {
        TrackSegment trackSegment = new TrackSegment();
        trackSegment.setUuid(cursor.getString(cursor.getColumnIndex("TRACKSEGMENT_UUID")));
        trackSegment.setId(cursor.getLong(cursor.getColumnIndex("TRACKSEGMENT_ID")));
        trackSegment.setName(cursor.getString(cursor.getColumnIndex("TRACKSEGMENT_NAME")));
        trackSegment.setProps(cursor.getString(cursor.getColumnIndex("TRACKSEGMENT_PROPS")));
        trackSegment.setComments(cursor.getString(cursor.getColumnIndex("TRACKSEGMENT_COMMENTS")));
        trackSegment.setTag(cursor.getString(cursor.getColumnIndex("TRACKSEGMENT_TAG")));
        trackSegment.setStatus(cursor.getInt(cursor.getColumnIndex("TRACKSEGMENT_STATUS")));
        // Track information is queried by demand
        Track track = new Track();
        // Only the track UUID is filled in; the rest of the Track keeps its constructor defaults.
        track.setUuid(cursor.getString(cursor.getColumnIndex("TRACKSEGMENT_TRACK_UUID")));
        trackSegment.setTrack(track);
        trackSegment.setUpdateTimeMillis(cursor.getLong(cursor.getColumnIndex("TRACKSEGMENT_UPDATE_TIMESTAMP")));
        return trackSegment;
    }

    @Override
    protected String tableName() {
        return "TRACKSEGMENT";
    }

    @Override
    protected String idColumnName() {
        // Returns null rather than a column name; findByIdAndTrackUuid names TRACKSEGMENT_ID
        // directly.
        return null;
    }

    @Override
    protected String uuidColumnName() {
        return "TRACKSEGMENT_UUID";
    }

    /**
     * Gets track segment by id and track UUID.
     *
     * @param id
     * @param trackUuid
     * @return track segment
     */
    public TrackSegment findByIdAndTrackUuid(long id, String trackUuid) {
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName());
        // The id goes in as a number and the track UUID as an escaped string literal, so id 2 with
        // UUID t1 gives TRACKSEGMENT_ID=2 and TRACKSEGMENT_TRACK_UUID='t1'. String.valueOf turns a
        // null UUID into the text null.
        qb.appendWhere("TRACKSEGMENT_ID" + "=" + id + " and "
                + "TRACKSEGMENT_TRACK_UUID" + "=");
        qb.appendWhereEscapeString(String.valueOf(trackUuid));
        Cursor cursor = null;

        try {
            cursor = qb.query(db, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first matching row is returned, and finally still closes the cursor.
                return cursor2Object(cursor);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Gets track segment by updateTimeMillis.
     *
     * @param updateTimeMillis
     * @return track segments
     */
    public TrackSegment[] findByUpdateTime(long updateTimeMillis) {
        TrackSegment[] trSegments = null;
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName());
        // The update timestamp is compared by exact equality.
        qb.appendWhere("TRACKSEGMENT_UPDATE_TIMESTAMP"
                + "=" + updateTimeMillis);
        Cursor cursor = null;
        try {
            cursor = qb.query(db, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The array is sized from the row count so that each row fills one slot; when
                // nothing matches the method returns null, not an empty array.
                trSegments = new TrackSegment[cursor.getCount()];
                int i = 0;
                do {
                    trSegments[i++] = cursor2Object(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return trSegments;
    }
}
