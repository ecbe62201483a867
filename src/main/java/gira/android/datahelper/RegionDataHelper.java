/*
 * Maps regions to and from the REGION table: type, zoom level, latitude, longitude and code, on
 * top of the fields that putCommon and readCommon share with the other helpers.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.place.Region;
import gira.domain.util.Table;

/**
 * A data helper for database table REGION.
 */
public class RegionDataHelper extends GirandroidDataHelper<Region> {

    public RegionDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(Region object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.REGION, object);
        cv.put(REGION_TYPE, object.getType());
        cv.put(REGION_ZOOMLEVEL, object.getZoomLevel());
        cv.put(REGION_LATITUDE, object.getLatitude());
        cv.put(REGION_LONGITUDE, object.getLongitude());
        cv.put(REGION_CODE, object.getCode());
        return cv;
    }

    @Override
    public Region cursor2Object(Cursor cursor) {
        // Every column written by object2Cv is read back here, so a region keeps all these fields
        // through a round trip to the table.
        Region region = readCommon(cursor, Table.REGION, new Region());
        region.setType(getInt(cursor, REGION_TYPE));
        region.setZoomLevel(getInt(cursor, REGION_ZOOMLEVEL));
        region.setLatitude(getDouble(cursor, REGION_LATITUDE));
        region.setLongitude(getDouble(cursor, REGION_LONGITUDE));
        region.setCode(getString(cursor, REGION_CODE));
        return region;
    }

    @Override
    protected String tableName() {
        return Table.REGION;
    }

    @Override
    protected String idColumnName() {
        return REGION_ID;
    }

    @Override
    protected String uuidColumnName() {
        // Regions have no uuid column and are looked up by REGION_ID alone.
        return null;
    }
}
