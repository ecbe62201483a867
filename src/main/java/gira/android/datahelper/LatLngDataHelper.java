/*
 * Maps the points of a polyline to and from the LATLNG table, with putCommon and readCommon
 * handling the fields shared with the other helpers. Points are read back per polyline, deleted
 * per polyline and written in bulk through SQLite replace.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.map.LatLng;
import gira.domain.map.Polyline;
import gira.domain.util.Table;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A data helper for database table LATLNG: the points of the polylines, in the order of their ids.
 */
public class LatLngDataHelper extends GirandroidDataHelper<LatLng> {

    public LatLngDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(LatLng object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.LATLNG, object);
        cv.put(LATLNG_LATITUDE, object.getLatitude());
        cv.put(LATLNG_LONGITUDE, object.getLongitude());
        // The polyline must be set, since its id becomes the point's foreign key; cursor2Object
        // does not restore it, so a point read back carries no polyline.
        cv.put(LATLNG_POLYLINE_ID, object.getPolyline().getId());
        return cv;
    }

    @Override
    public LatLng cursor2Object(Cursor cursor) {
        LatLng latLng = readCommon(cursor, Table.LATLNG, new LatLng());
        latLng.setLatitude(getDouble(cursor, LATLNG_LATITUDE));
        latLng.setLongitude(getDouble(cursor, LATLNG_LONGITUDE));
        return latLng;
    }

    @Override
    protected String tableName() {
        return Table.LATLNG;
    }

    @Override
    protected String idColumnName() {
        return LATLNG_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    public Set<LatLng> findLatLansOfPolyline(Polyline polyline) {
        // Passing LATLNG_ID as findWhere's last argument and collecting into a LinkedHashSet keep
        // the points in the order findWhere returns them.
        return new LinkedHashSet<LatLng>(findWhere(LATLNG_POLYLINE_ID + "=?",
                new String[] { String.valueOf(polyline.getId()) }, LATLNG_ID));
    }

    public int deleteOfPolyline(Polyline polyline) {
        // Returns the number of rows removed, which is 0 when the polyline had no points.
        return database.getWritableDatabase().delete(tableName(), LATLNG_POLYLINE_ID + "=?",
                new String[] { String.valueOf(polyline.getId()) });
    }

    public void bulkInsertOrUpdate(Collection<LatLng> latLngs) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (LatLng latLng : latLngs) {
            // replace inserts a row, or, when it clashes with an existing row on a unique key such
            // as the id, deletes that row and inserts the new one; each point is written by its
            // own call.
            db.replace(tableName(), null, object2Cv(latLng));
        }
    }
}
