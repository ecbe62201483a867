/*
 * Maps tracks to and from the TRACK table, each with a uuid, an owning user, and create and update
 * times in milliseconds. Besides the mapping, it finds a track by its id and user, and the tracks
 * with a given update time.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Track;
import gira.domain.User;
import gira.domain.util.Table;

import java.util.ArrayList;

/**
 * A data helper for database table TRACK.
 */
public class TrackDataHelper extends GirandroidDataHelper<Track> {

    public TrackDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(Track object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.TRACK, object);
        cv.put(TRACK_UUID, object.getUuid());
        // A track without a user is stored with user id 0.
        cv.put(TRACK_USER_ID, object.getUser() == null ? 0 : object.getUser().getId());
        cv.put(TRACK_CREATE_TIMESTAMP, object.getCreateTimeMillis());
        cv.put(TRACK_UPDATE_TIMESTAMP, object.getUpdateTimeMillis());
        return cv;
    }

    @Override
    public Track cursor2Object(Cursor cursor) {
        Track track = readCommon(cursor, Table.TRACK, new Track());
        track.setUuid(getString(cursor, TRACK_UUID));
        // The user is rebuilt as a bare User holding only its id, so a track stored with user id 0
        // comes back with a User of id 0, not with null.
        User user = new User();
        user.setId(getLong(cursor, TRACK_USER_ID));
        track.setUser(user);
        track.setCreateTimeMillis(getLong(cursor, TRACK_CREATE_TIMESTAMP));
        track.setUpdateTimeMillis(getLong(cursor, TRACK_UPDATE_TIMESTAMP));
        return track;
    }

    @Override
    protected String tableName() {
        return Table.TRACK;
    }

    @Override
    protected String idColumnName() {
        // This helper names TRACK_UUID as its uuid column and no id column, though
        // findByIdAndUserId below still queries by TRACK_ID.
        return null;
    }

    @Override
    protected String uuidColumnName() {
        return TRACK_UUID;
    }

    public Track findByIdAndUserId(long trackId, long userId) {
        // Both ids are bound as parameters; only the first row found is returned, or null when
        // there is none.
        ArrayList<Track> found = findWhere(TRACK_ID + "=? AND " + TRACK_USER_ID + "=?",
                new String[] { String.valueOf(trackId), String.valueOf(userId) }, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gets the tracks of the update time; -1 gives those not synchronized yet.
     */
    public Track[] findByUpdateTime(long updateTimeMillis) {
        ArrayList<Track> found = findWhere(TRACK_UPDATE_TIMESTAMP + "=?",
                new String[] { String.valueOf(updateTimeMillis) }, null);
        // As in findByIdAndUserId, no match gives null rather than an empty array.
        return found.isEmpty() ? null : found.toArray(new Track[found.size()]);
    }
}
