/*
 * Maps HandDrawingWidget objects, the captioned points placed on a hand-drawn map, to
 * HANDDRAWINGWIDGET rows, keyed by id. The common fields pass through putCommon and readCommon
 * with the table name as prefix. The owning hand-drawn map and the optional location are stored
 * and read back as ids only. findByHandDrawingMapId gathers every widget of one map, sorted by id.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Location;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.HandDrawingWidget;
import gira.domain.util.Table;

import java.util.ArrayList;

/**
 * A data helper for database table HANDDRAWINGWIDGET; a widget read holds only the ids of its map and location.
 */
public class HandDrawingWidgetDataHelper extends GirandroidDataHelper<HandDrawingWidget> {

    public HandDrawingWidgetDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(HandDrawingWidget object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.HANDDRAWINGWIDGET, object);
        cv.put(HANDDRAWINGWIDGET_TYPE, object.getType());
        cv.put(HANDDRAWINGWIDGET_X, object.getX());
        cv.put(HANDDRAWINGWIDGET_Y, object.getY());
        cv.put(HANDDRAWINGWIDGET_CAPTION, object.getCaption());
        cv.put(HANDDRAWINGWIDGET_INNER_X, object.getInnerX());
        cv.put(HANDDRAWINGWIDGET_INNER_Y, object.getInnerY());
        // A null hand-drawn map or location leaves its column out, so an insert gets the default
        // and an update keeps the stored id.
        if (object.getHanddrawingMap() != null) {
            cv.put(HANDDRAWINGWIDGET_HANDDRAWINGMAP_ID, object.getHanddrawingMap().getId());
        }
        if (object.getLocation() != null) {
            cv.put(HANDDRAWINGWIDGET_LOCATION_ID, object.getLocation().getId());
        }
        return cv;
    }

    @Override
    public HandDrawingWidget cursor2Object(Cursor cursor) {
        HandDrawingWidget widget = readCommon(cursor, Table.HANDDRAWINGWIDGET, new HandDrawingWidget());
        widget.setType(getInt(cursor, HANDDRAWINGWIDGET_TYPE));
        widget.setX(getInt(cursor, HANDDRAWINGWIDGET_X));
        widget.setY(getInt(cursor, HANDDRAWINGWIDGET_Y));
        widget.setCaption(getString(cursor, HANDDRAWINGWIDGET_CAPTION));
        widget.setInnerX(getInt(cursor, HANDDRAWINGWIDGET_INNER_X));
        widget.setInnerY(getInt(cursor, HANDDRAWINGWIDGET_INNER_Y));
        // The hand-drawn map is always attached, whatever the column reads as. The location is
        // attached only when its column is not NULL, so a widget without a location reads back
        // with none.
        HandDrawingMap handDrawingMap = new HandDrawingMap();
        handDrawingMap.setId(getLong(cursor, HANDDRAWINGWIDGET_HANDDRAWINGMAP_ID));
        widget.setHanddrawingMap(handDrawingMap);
        if (!isNull(cursor, HANDDRAWINGWIDGET_LOCATION_ID)) {
            Location location = new Location();
            location.setId(getLong(cursor, HANDDRAWINGWIDGET_LOCATION_ID));
            widget.setLocation(location);
        }
        return widget;
    }

    @Override
    protected String tableName() {
        return Table.HANDDRAWINGWIDGET;
    }

    @Override
    protected String idColumnName() {
        return HANDDRAWINGWIDGET_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    public HandDrawingWidget[] findByHandDrawingMapId(long handDrawingMapId) {
        ArrayList<HandDrawingWidget> found = findWhere(HANDDRAWINGWIDGET_HANDDRAWINGMAP_ID + "=?",
                new String[] { String.valueOf(handDrawingMapId) }, HANDDRAWINGWIDGET_ID);
        // Returns null rather than an empty array when the map has no widgets, so callers must
        // check for null.
        return found.isEmpty() ? null : found.toArray(new HandDrawingWidget[found.size()]);
    }
}
