/*
 * Maps map polylines to and from POLYLINE: the color, weight and opacity, together with the id of
 * the map they belong to. Polylines are found and deleted by map and written in bulk through
 * SQLite replace, while putCommon and readCommon handle the fields shared with the other helpers.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.map.Map;
import gira.domain.map.Polyline;
import gira.domain.util.Table;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A data helper for database table POLYLINE.
 */
public class PolylineDataHelper extends GirandroidDataHelper<Polyline> {

    public PolylineDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(Polyline object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.POLYLINE, object);
        cv.put(POLYLINE_COLOR, object.getColor());
        cv.put(POLYLINE_WEIGHT, object.getWeight());
        cv.put(POLYLINE_OPACITY, object.getOpacity());
        // The map must be set, since its id is the polyline's foreign key.
        cv.put(POLYLINE_MAP_ID, object.getMap().getId());
        return cv;
    }

    @Override
    public Polyline cursor2Object(Cursor cursor) {
        // The map is not read back, so a polyline built from the cursor carries no map.
        Polyline polyline = readCommon(cursor, Table.POLYLINE, new Polyline());
        polyline.setColor(getString(cursor, POLYLINE_COLOR));
        polyline.setWeight(getInt(cursor, POLYLINE_WEIGHT));
        polyline.setOpacity(getDouble(cursor, POLYLINE_OPACITY));
        return polyline;
    }

    @Override
    protected String tableName() {
        return Table.POLYLINE;
    }

    @Override
    protected String idColumnName() {
        return POLYLINE_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    public Set<Polyline> findPolylinesOfMap(Map map) {
        // The LinkedHashSet keeps the order findWhere returns, with POLYLINE_ID passed as its last
        // argument.
        return new LinkedHashSet<Polyline>(findWhere(POLYLINE_MAP_ID + "=?",
                new String[] { String.valueOf(map.getId()) }, POLYLINE_ID));
    }

    public int deleteOfMap(Map map) {
        // Only the polyline rows are deleted; their points in LATLNG are not touched here. Returns
        // the count of deleted rows.
        return database.getWritableDatabase().delete(tableName(), POLYLINE_MAP_ID + "=?",
                new String[] { String.valueOf(map.getId()) });
    }

    public void bulkInsertOrUpdate(Set<Polyline> polylines) {
        SQLiteDatabase db = database.getWritableDatabase();
        for (Polyline polyline : polylines) {
            // Each polyline is replaced by its own call, and a row clashing on a unique key such
            // as the id is deleted and written anew.
            db.replace(tableName(), null, object2Cv(polyline));
        }
    }
}
