/*
 * Maps Location domain objects to and from rows of the LOCATION table and runs the lookups,
 * counts, deletes and status updates the app needs on that table. cursor2Object rebuilds a
 * Location from the current cursor row, with a nested Place, EarthPoint and Address, and object2Cv
 * flattens one back into column values. Each finder opens the database through the inherited
 * `database` helper, passes every row through cursor2Object and closes the cursor in a finally
 * block before returning. Links to a map, region or guide info are stored as bare ids, with -1
 * meaning no link, so both conversion methods must keep that sentinel in step.
 */
package gira.android.datahelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.GuideInfo;
import gira.domain.Item;
import gira.domain.Location;
import gira.domain.map.Map;
import gira.domain.place.Place;
import gira.domain.place.Region;
import gira.domain.pojo.Address;
import gira.domain.pojo.EarthPoint;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A data helper for database table LOCATION.
 */
public class LocationDataHelper extends GirandroidDataHelper<Location> {

    /**
     * Instantiates a new location data helper.
     *
     * @param application the application
     */
    public LocationDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public Location cursor2Object(Cursor cursor) {
        Location location = new Location();
        // Columns are looked up by name with getColumnIndex, so the cursor must carry all of these
        // columns; every finder here passes a null projection, which selects them all.
        location.setId(cursor.getLong(cursor.getColumnIndex(this.idColumnName())));
        location.setName(cursor.getString(cursor.getColumnIndex("LOCATION_NAME")));
        location.setProps(cursor.getString(cursor.getColumnIndex("LOCATION_PROPS")));
        location.setComments(cursor.getString(cursor.getColumnIndex("LOCATION_COMMENTS")));

        EarthPoint earthPoint = new EarthPoint();
        // Coordinates are read with getFloat, so whatever is stored comes back with float
        // precision only.
        earthPoint.setLatitude(cursor.getFloat(cursor.getColumnIndex("LOCATION_LATITUDE")));
        earthPoint.setLongitude(cursor.getFloat(cursor.getColumnIndex("LOCATION_LONGITUDE")));

        Place place = new Place();
        place.setEarthPoint(earthPoint);
        place.setDescription(cursor.getString(cursor.getColumnIndex("LOCATION_DESCRIPTION")));
        // The place is always built, even for a row with no coordinates, so a loaded Location
        // never has a null Place.
        place.setType(cursor.getInt(cursor.getColumnIndex("LOCATION_TYPE")));
        place.setOffsetLatitude(cursor.getFloat(cursor.getColumnIndex("LOCATION_OFFSET_LATITUDE")));
        place.setOffsetLongitude(cursor.getFloat(cursor.getColumnIndex("LOCATION_OFFSET_LONGITUDE")));
        location.setPlace(place);

        Address address = new Address();
        address.setZipCode(cursor.getString(cursor.getColumnIndex("LOCATION_ZIPCODE")));
        address.setCity(cursor.getString(cursor.getColumnIndex("LOCATION_CITY")));
        address.setStreet(cursor.getString(cursor.getColumnIndex("LOCATION_STREET")));
        location.getPlace().setAddress(address);

        long mapId = cursor.getLong(cursor.getColumnIndex("LOCATION_MAP_ID"));
        // -1 is the value object2Cv writes when there is no map; any other id, including 0, yields
        // a Map that carries only its id and no other loaded fields.
        if (mapId != -1) {
            Map map = new Map();
            map.setId(mapId);
            location.setMap(map);
        }

        long regionId = cursor.getLong(cursor.getColumnIndex("LOCATION_REGION_ID"));
        // Same -1 rule as the map id, for the region link.
        if (regionId != -1) {
            Region region = new Region();
            region.setId(regionId);
            location.setRegion(region);
        }

        long guideInfoId = cursor.getLong(cursor.getColumnIndex("LOCATION_GUIDEINFO_ID"));
        // Same -1 rule again, for the guide info link.
        if (guideInfoId != -1) {
            GuideInfo guideInfo = new GuideInfo();
            guideInfo.setId(guideInfoId);
            location.setGuideInfo(guideInfo);
        }

        location.setClientStatus(cursor.getInt(cursor.getColumnIndex("LOCATION_CLIENT_STATUS")));
        location.setUpdateTimeMillis(cursor.getLong(cursor.getColumnIndex("LOCATION_UPDATE_TIMESTAMP")));
        location.setDownloadProgress(cursor.getInt(cursor.getColumnIndex("LOCATION_DOWNLOADED_PERCENT")));
        location.setDownloadTimeStamp(cursor.getLong(cursor.getColumnIndex("LOCATION_DOWNLOAD_TIMESTAMP")));
        return location;
    }

    @Override
    public ContentValues object2Cv(Location object) {
        ContentValues cv = new ContentValues();
        // The id column is always put, so the row keeps the object's own id rather than one chosen
        // by SQLite.
        cv.put(this.idColumnName(), object.getId());
        cv.put("LOCATION_NAME", object.getName());
        cv.put("LOCATION_PROPS", object.getProps());
        cv.put("LOCATION_COMMENTS", object.getComments());
        // With a null place these coordinate, description, type and address keys are left out of
        // the values, so an update keeps the old column values and an insert falls back to the
        // column defaults.
        if (object.getPlace() != null) {
            cv.put("LOCATION_LATITUDE", object.getPlace().getEarthPoint().getLatitude());
            cv.put("LOCATION_LONGITUDE", object.getPlace().getEarthPoint().getLongitude());
            cv.put("LOCATION_OFFSET_LATITUDE", object.getPlace().getOffsetLatitude());
            cv.put("LOCATION_OFFSET_LONGITUDE", object.getPlace().getOffsetLongitude());
            cv.put("LOCATION_DESCRIPTION", object.getPlace().getDescription());
            cv.put("LOCATION_TYPE", object.getPlace().getType());
            
            //fill in the address
            cv.put("LOCATION_ZIPCODE", object.getPlace().getAddress().getZipCode());
            cv.put("LOCATION_CITY", object.getPlace().getAddress().getCity());
            cv.put("LOCATION_STREET", object.getPlace().getAddress().getStreet());
        }

        if (object.getMap() != null) {
            // The map id is written as the link; the Map's other fields are not saved by this
            // helper.
            cv.put("LOCATION_MAP_ID", object.getMap().getId());
        } else {
            // not part of any map
            cv.put("LOCATION_MAP_ID", -1);
        }
        if (object.getRegion() != null) {
            cv.put("LOCATION_REGION_ID", object.getRegion().getId());
        } else {
            // not part of any region
            cv.put("LOCATION_REGION_ID", -1);
        }
        if (object.getGuideInfo() != null) {
            cv.put("LOCATION_GUIDEINFO_ID", object.getGuideInfo().getId());
        } else {
            // no guide info
            cv.put("LOCATION_GUIDEINFO_ID", -1);
        }

        cv.put("LOCATION_CLIENT_STATUS", object.getClientStatus());
        cv.put("LOCATION_UPDATE_TIMESTAMP", object.getUpdateTimeMillis());
        cv.put("LOCATION_DOWNLOADED_PERCENT", object.getDownloadProgress());
        cv.put("LOCATION_DOWNLOAD_TIMESTAMP", object.getDownloadTimeStamp());
        return cv;
    }

    @Override
    protected String tableName() {
        return "LOCATION";
    }

    @Override
    protected String idColumnName() {
        return "LOCATION_ID";
    }

    @Override
    protected String uuidColumnName() {
        // LOCATION has no UUID column in this helper, so null is returned.
        return null;
    }

    /**
     * Finds the locations of the given item.
     *
     * @param item the item
     * @return Locations of the given item
     */
    public Set<Location> findLocationsOfItem(Item item) {
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("LOCATION");
        android.database.Cursor cursor = null;
        Set<Location> _return = new LinkedHashSet<Location>();
        try {
            // The subquery collects the location ids linked to the item in ITEMS_LOCATIONS, with
            // the item id bound to the ? placeholder. Rows are ordered by LOCATION_ID, and the
            // LinkedHashSet keeps that order.
            cursor = qb.query(db, null,
                    idColumnName() + " in ("
                    + "select " + "LOCATION_ID" + " from " + "ITEMS_LOCATIONS" + " where " 
                    + "ITEM_ID" + "=?)",
                    new String[]{String.valueOf(item.getId())
                    }, null, null, this.idColumnName());
            // No matching rows give an empty set, not null, unlike the array-returning finders
            // below.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    _return.add(cursor2Object(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return _return;
    }

    /**
     * Finds the locations of the given map.
     *
     * @param map the map
     * @return Locations of the given map.
     */
    public Set<Location> findLocationsOfMap(Map map) {
    	
    	//get a readable db object
        SQLiteDatabase db = database.getReadableDatabase();
        //create a query
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("LOCATION");
        // The ? here is filled from the selectionArgs given to query, since the selection passed
        // there is null.
        qb.appendWhere("LOCATION_MAP_ID" + "=?");

        android.database.Cursor cursor = null;
        java.util.Set<Location> _return = new LinkedHashSet<Location>();
        try {
            cursor = qb.query(db, null, null,
            		//the value of the map id
                    new String[]{String.valueOf(map.getId())}, null, null, this.idColumnName());
            // No matches return an empty set.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                	//convert the cursor to a location object
                    _return.add(cursor2Object(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return _return;
    }
    /**
     * Gets a cursor which can run through all the locations.
     *
     * @return cursor
     */
    public android.database.Cursor findLocationsCursor() {
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName());
        // The cursor is returned open and unread, ordered by id; the caller must close it.
        return qb.query(db, null, null, null, null, null, this.idColumnName());
    }
    
    /**
     * Delete locations of the given map.
     *
     * @param map the map
     * @return the number of deleted
     */
    public int deleteOfMap(Map map) {
    	//get writable database
        SQLiteDatabase db = database.getWritableDatabase();
        // Returns how many rows were deleted. Rows stored with -1 as their map id are removed only
        // when the given map's id is itself -1.
        return db.delete(tableName(), "LOCATION_MAP_ID" + "=?", new String[]{String.valueOf(map.getId())});
    }
    
    //this gets all the locations with zips and md5
    public Location[] findLocationsCursorWithMediaZip(int[] clientStatus){
    	
    	//SELECT *
    	//FROM LOCATION
    	//WHERE LOCATION_TYPE <= 6
    	//AND LOCATION_PROPS like zips and md5
    	//AND one of the given client statuses
    	//ORDER LOCATION_DOWNLOAD_TIMESTAMP desc
    	
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName());
        StringBuffer whereSql = new StringBuffer();
        // Keeps rows with type 6 or lower whose props contain "ZIP:=" and, somewhere after it,
        // "MD5:=". SQLite's LIKE matches ASCII letters without regard to case.
        whereSql.append("LOCATION_TYPE<=6 AND LOCATION_PROPS like '%ZIP:=%MD5:=%'");
        // A null or empty array adds no status filter. For {2, 3} the clause grows by " AND
        // (LOCATION_CLIENT_STATUS=2 OR LOCATION_CLIENT_STATUS=3)", with the ints written straight
        // into the SQL.
        if(clientStatus != null && clientStatus.length>0){
	        //sql for status [c1] or [c2]
	        whereSql.append(" AND ");
	        whereSql.append("(");
	        for (int i=0; i<clientStatus.length; i++) {
	        	//tweak the first one
	        	if(i != 0){
	        		whereSql.append(" OR ");
	        	}
		    	whereSql.append("LOCATION_CLIENT_STATUS" + "=" + clientStatus[i]);
		    }
	        //close
	        whereSql.append(")");
        }
        
        android.database.Cursor cursor = null;
        Location[] _return = null;
        
        try {
			// Rows with the newest download timestamp come first.
			cursor = qb.query(db, null, whereSql.toString(), null, null, null, "LOCATION_DOWNLOAD_TIMESTAMP" + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				// The array is sized to the row count and the loop stops when moveToNext fails, so
				// every slot is filled. With no rows the method returns null.
				_return = new Location[cursor.getCount()];
				for(int i=0; ;i++){
					_return[i] = cursor2Object(cursor);
					if(!cursor.moveToNext()) break;
				}
			}
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    	return _return;
    }
    
    //counts the locations with a media zip that are not downloaded yet,
    //-1 if there are none
    public int findLocationsCountNotDownloaded(){
    	// -1, not 0, is returned when no row matches, so callers must treat -1 as none.
    	int _return = -1;
    	
	        SQLiteDatabase db = database.getReadableDatabase();
	        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	        qb.setTables(tableName());
	        //check only TYPE <= 6 with a media zip and not status 4
	        StringBuffer whereSql = new StringBuffer();
	        // Same zip and MD5 filter as findLocationsCursorWithMediaZip, restricted to rows whose
	        // client status is anything other than 4.
	        whereSql.append("LOCATION_TYPE<=6 AND LOCATION_PROPS like '%ZIP:=%MD5:=%' AND LOCATION_CLIENT_STATUS<>" + 4);
        
        android.database.Cursor cursor = null;
        
        try {
			cursor = qb.query(db, null, whereSql.toString(), null, null, null, this.idColumnName());
			// Only getCount is used; no row is turned into a Location.
			if (cursor != null && cursor.moveToFirst()) {
				//just count
				_return = cursor.getCount();
			}
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    	return _return;
    }
    
    /**
     * Gets all the locations with the given name part
     * @param name
     * @return
     */
    public Location[] findByName(final String name){
    	Location[] _return = null;
    	android.database.Cursor cursor = null;
    	try{
    		SQLiteDatabase db = database.getReadableDatabase();
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	        qb.setTables(tableName());
	        // The name is wrapped in % so that it matches anywhere in LOCATION_NAME. A % or _
	        // inside name also acts as a wildcard, and a null name becomes the text "null". No
	        // match returns null.
	        cursor = qb.query(db, null, "LOCATION_NAME" + " like ?", new String[]{"%" + name + "%"}, null, null, this.idColumnName());
			if (cursor != null && cursor.moveToFirst()) {
				_return = new Location[cursor.getCount()];
				for(int i=0; ;i++){
					_return[i] = cursor2Object(cursor);
					if(!cursor.moveToNext()) break;
				}
			}
    	}finally{
    		if (cursor != null) {
                cursor.close();
            }
    	}
		return _return;
    }
    
    /**
     * Gets locations with the given types.
     * @param types
     * @return
     */
    public Location[] findByType(final int[] types){
    	Location[] _return = null;
    	android.database.Cursor cursor = null;
    	try{
    		//NULL or empty
    		if(types == null || types.length < 1)return _return;
    		StringBuffer sb = new StringBuffer();
    		for(int i=0; i<types.length; i++){
    			// Types are joined with commas, so {1, 3} builds "LOCATION_TYPE in (1,3)".
    			if(i>0)sb.append(",");
    			sb.append(types[i]);
    		}
    		SQLiteDatabase db = database.getReadableDatabase();
	    	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	        qb.setTables(tableName());
	        cursor = qb.query(db, null, "LOCATION_TYPE" + " in (" + sb.toString() + ")", null, null, null, this.idColumnName());
			if (cursor != null && cursor.moveToFirst()) {
				_return = new Location[cursor.getCount()];
				for(int i=0; ;i++){
					// Same fill loop as findByName; no matching type returns null.
					_return[i] = cursor2Object(cursor);
					if(!cursor.moveToNext()) break;
				}
			}
    	}finally{
    		if (cursor != null) {
                cursor.close();
            }
    	}
		return _return;
    }
    
    /**
     * Changes the fromClientStatus of the newClientStatus.
     *
     * @param fromClientStatus the from client status
     * @param newClientStatus the new client status
     * @return the int
     */
    public int updateClientStatus(final int fromClientStatus, final int newClientStatus){
    	SQLiteDatabase db = database.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put("LOCATION_CLIENT_STATUS", newClientStatus);
    	// Rewrites every row currently at fromClientStatus and returns how many changed; for
    	// example, updateClientStatus(1, 2) moves all status-1 locations to status 2.
    	return db.update(tableName(), cv, "LOCATION_CLIENT_STATUS" + "=?", new String[]{String.valueOf(fromClientStatus)});
    }
}
