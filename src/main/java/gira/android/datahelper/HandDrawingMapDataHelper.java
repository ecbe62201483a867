/*
 * Maps HandDrawingMap objects to HANDDRAWINGMAP rows, keyed by id. The common fields pass through
 * putCommon and readCommon with the table name as prefix. The image, path, URL, grid segments and
 * the two corner coordinates are copied one to one, and the linked Map is kept as its id only. The
 * finders look up the hand-drawn map of a map, either directly or through a location's map.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.Map;
import gira.domain.util.Table;

import java.util.ArrayList;

/**
 * A data helper for database table HANDDRAWINGMAP; a hand-drawn map read holds only the id of its map.
 */
public class HandDrawingMapDataHelper extends GirandroidDataHelper<HandDrawingMap> {

    public HandDrawingMapDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(HandDrawingMap object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.HANDDRAWINGMAP, object);
        cv.put(HANDDRAWINGMAP_TYPE, object.getType());
        cv.put(HANDDRAWINGMAP_SEGMENT_X, object.getSegmentX());
        cv.put(HANDDRAWINGMAP_SEGMENT_Y, object.getSegmentY());
        cv.put(HANDDRAWINGMAP_IMAGE, object.getImage());
        cv.put(HANDDRAWINGMAP_PATH, object.getPath());
        cv.put(HANDDRAWINGMAP_URL, object.getURL());
        cv.put(HANDDRAWINGMAP_TOPLEFT_LATITUDE, object.getTopLeftLatitude());
        cv.put(HANDDRAWINGMAP_TOPLEFT_LONGITUDE, object.getTopLeftLongitude());
        cv.put(HANDDRAWINGMAP_BOTTOMRIGHT_LATITUDE, object.getBottomRightLatitude());
        cv.put(HANDDRAWINGMAP_BOTTOMRIGHT_LONGITUDE, object.getBottomRightLongitude());
        // Without a map the column is left out, so an insert gets the column default and an update
        // keeps the stored map id.
        if (object.getMap() != null) {
            cv.put(HANDDRAWINGMAP_MAP_ID, object.getMap().getId());
        }
        return cv;
    }

    @Override
    public HandDrawingMap cursor2Object(Cursor cursor) {
        HandDrawingMap handDrawingMap = readCommon(cursor, Table.HANDDRAWINGMAP, new HandDrawingMap());
        handDrawingMap.setType(getInt(cursor, HANDDRAWINGMAP_TYPE));
        handDrawingMap.setSegmentX(getInt(cursor, HANDDRAWINGMAP_SEGMENT_X));
        handDrawingMap.setSegmentY(getInt(cursor, HANDDRAWINGMAP_SEGMENT_Y));
        handDrawingMap.setImage(getString(cursor, HANDDRAWINGMAP_IMAGE));
        handDrawingMap.setPath(getString(cursor, HANDDRAWINGMAP_PATH));
        handDrawingMap.setURL(getString(cursor, HANDDRAWINGMAP_URL));
        handDrawingMap.setTopLeftLatitude(getDouble(cursor, HANDDRAWINGMAP_TOPLEFT_LATITUDE));
        handDrawingMap.setTopLeftLongitude(getDouble(cursor, HANDDRAWINGMAP_TOPLEFT_LONGITUDE));
        handDrawingMap.setBottomRightLatitude(getDouble(cursor, HANDDRAWINGMAP_BOTTOMRIGHT_LATITUDE));
        handDrawingMap.setBottomRightLongitude(getDouble(cursor, HANDDRAWINGMAP_BOTTOMRIGHT_LONGITUDE));
        // Unlike the media file in GuideInfoDataHelper, a Map is always attached here, with
        // whatever id the column reads as.
        Map map = new Map();
        map.setId(getLong(cursor, HANDDRAWINGMAP_MAP_ID));
        handDrawingMap.setMap(map);
        return handDrawingMap;
    }

    @Override
    protected String tableName() {
        return Table.HANDDRAWINGMAP;
    }

    @Override
    protected String idColumnName() {
        return HANDDRAWINGMAP_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    /**
     * Rows are sorted by ascending id, so if several rows match, the lowest id wins; null is
     * returned when no row matches.
     */
    private HandDrawingMap first(String selection, long id) {
        ArrayList<HandDrawingMap> found = findWhere(selection, new String[] { String.valueOf(id) }, HANDDRAWINGMAP_ID);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Gets the hand-drawn map of the map with the id.
     */
    public HandDrawingMap findMapId(long mapId) {
        return first(HANDDRAWINGMAP_MAP_ID + "=?", mapId);
    }

    /**
     * Gets the hand-drawn map of the map of the location with the id.
     */
    public HandDrawingMap findByLocactionId(long locationId) {
        // The subquery takes the location's map id. For example, location 7 with map 3 selects the
        // hand-drawn maps of map 3. An unknown location makes the subquery NULL, and "=NULL"
        // matches no row, so the result is null.
        return first(HANDDRAWINGMAP_MAP_ID + "=(SELECT " + LOCATION_MAP_ID + " FROM " + Table.LOCATION + " WHERE "
                + LOCATION_ID + "=?)", locationId);
    }
}
