/*
 * Maps Map domain objects to and from rows of the MAP table and looks maps up by client status or
 * by the locations that point to them. object2Cv and cursor2Object use the same column names and
 * keep centre and offset coordinates as doubles. Both finders build a WHERE clause on a query
 * builder, read every row through cursor2Object into an array sized to the row count, close the
 * cursor in a finally block, and return null rather than an empty array when nothing matches.
 * findByLocactionIds reads LOCATION_MAP_ID from the LOCATION table, the same map link
 * LocationDataHelper stores.
 */
package gira.android.datahelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.map.Map;

public class MapDataHelper extends GirandroidDataHelper<Map> {

    public MapDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(Map object) {
        ContentValues cv = new ContentValues();
        // The id is always put, so the row keeps the map's own id.
        cv.put(this.idColumnName(), object.getId());
        cv.put("MAP_NAME", object.getName());
        cv.put("MAP_PROPS", object.getProps());
        cv.put("MAP_COMMENTS", object.getComments());
        cv.put("MAP_TAG", object.getTag());
        cv.put("MAP_STATUS", object.getStatus());
        
        //add the details
        cv.put("MAP_ZOOM", object.getZoomLevel());
        cv.put("MAP_CENTER_LATITUDE", object.getCenterLatitude());
        cv.put("MAP_CENTER_LONGITUDE", object.getCenterLongitude());
        cv.put("MAP_OFFSET_LATITUDE", object.getOffsetLatitude());
        cv.put("MAP_OFFSET_LONGITUDE", object.getOffsetLongitude());
        
        //client status
        cv.put("MAP_CLIENT_STATUS", object.getClientStatus());
        return cv;
    }

    @Override
    public Map cursor2Object(Cursor cursor) {
    	//define the map object
    	Map map = new Map();
        map.setId(cursor.getLong(cursor.getColumnIndex(this.idColumnName())));
        map.setName(cursor.getString(cursor.getColumnIndex("MAP_NAME")));
        map.setProps(cursor.getString(cursor.getColumnIndex("MAP_PROPS")));
        map.setComments(cursor.getString(cursor.getColumnIndex("MAP_COMMENTS")));
        map.setTag(cursor.getString(cursor.getColumnIndex("MAP_TAG")));
        map.setStatus(cursor.getInt(cursor.getColumnIndex("MAP_STATUS")));
        
        //add the details
        map.setZoomLevel(cursor.getInt(cursor.getColumnIndex("MAP_ZOOM")));
        // Read with getDouble, so the full double precision that object2Cv writes is kept, unlike
        // the float coordinates of locations.
        map.setCenterLatitude(cursor.getDouble(cursor.getColumnIndex("MAP_CENTER_LATITUDE")));
        map.setCenterLongitude(cursor.getDouble(cursor.getColumnIndex("MAP_CENTER_LONGITUDE")));
        map.setOffsetLatitude(cursor.getDouble(cursor.getColumnIndex("MAP_OFFSET_LATITUDE")));
        map.setOffsetLongitude(cursor.getDouble(cursor.getColumnIndex("MAP_OFFSET_LONGITUDE")));
        
        //client status
        map.setClientStatus(cursor.getInt(cursor.getColumnIndex("MAP_CLIENT_STATUS")));
        return map;
    }

    @Override
    protected String tableName() {
        return "MAP";
    }

    @Override
    protected String idColumnName() {
        return "MAP_ID";
    }

    @Override
    protected String uuidColumnName() {
        // MAP has no UUID column in this helper, so null is returned.
        return null;
    }
    
    /**
     * Gets maps by the given client statuses.
     *
     * @param clientStatus
     * @return an array of maps that match the statuses
     */
    public Map[] findByClientStatus(int[] clientStatus){
    	//get database object
        SQLiteDatabase db = database.getReadableDatabase();
        //sql query builder
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        //tables to select from 
        qb.setTables(tableName());
        //where measures
        if(clientStatus != null && clientStatus.length>0){
	        // A null or empty array adds no WHERE clause, so every map is returned. For {1, 5} the
	        // clause becomes "(MAP_CLIENT_STATUS=1 OR MAP_CLIENT_STATUS=5)".
	        StringBuffer whereSql = new StringBuffer();
	        //sql for status [c1] or [c2]
	        whereSql.append("(");
	        for (int i=0; i<clientStatus.length; i++) {
	        	//tweak the first one
	        	if(i != 0){
	        		whereSql.append(" OR ");
	        	}
		    	whereSql.append("MAP_CLIENT_STATUS" + "=" + clientStatus[i]);
		    }
	        //close
	        whereSql.append(")");
	        // appendWhere sets the builder's own WHERE, so query below passes a null selection and
	        // no args.
	        qb.appendWhere(whereSql.toString());
        }
        
        android.database.Cursor cursor = null;
        Map[] _return = null;
        try {
			// Results are ordered by MAP_ID. With no rows the method returns null.
			cursor = qb.query(db, null, null, null, null, null, this.idColumnName());
			if (cursor != null && cursor.moveToFirst()) {
				_return = new Map[cursor.getCount()];
				for (int i=0; ;i++) {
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
    
    /**
     * Gets the maps that contain the locations with the given ids.
     *
     * @param ids the location ids
     * @return maps of the locations
     */
    public Map[] findByLocactionIds(long[] ids){
    	Map[] _return = null;
    	// Null or empty ids return null without opening the database.
    	if(ids == null || ids.length < 1) return _return;
    	
    	//get database object
        SQLiteDatabase db = database.getReadableDatabase();
        //sql query builder
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        //tables to select from 
        qb.setTables(tableName());
        
        //the where clause:
        //MAP_ID IN (SELECT DISTINCT LOCATION_MAP_ID FROM LOCATION WHERE LOCATION_ID IN (1,2,3))
        StringBuffer whereSql = new StringBuffer();
        // For ids {1, 2} this builds "MAP_ID IN (SELECT DISTINCT LOCATION_MAP_ID FROM LOCATION
        // WHERE LOCATION_ID IN (1,2))". Each map appears once even when several of those locations
        // share it. A location stored with -1 matches no map unless some map has id -1.
        whereSql.append(idColumnName());
        whereSql.append(" IN ");
        whereSql.append("(SELECT DISTINCT ");
        whereSql.append("LOCATION_MAP_ID");
        whereSql.append(" FROM ");
        whereSql.append("LOCATION");
        whereSql.append(" WHERE ");
        whereSql.append("LOCATION_ID");
        whereSql.append(" IN ");
        whereSql.append("(");
        
	    for (int i=0; i<ids.length; i++) {
	    	if(i!=0){
	    		whereSql.append(",");
	    	}
	    	// Long ids are written straight into the SQL rather than bound as arguments.
	    	whereSql.append(ids[i]);
		}
        
        //close the in()
        whereSql.append(")");
        //close the subquery
        whereSql.append(")");
        
        // appendWhere accepts any CharSequence, so the StringBuffer is passed as it is.
        qb.appendWhere(whereSql);
        
        android.database.Cursor cursor = null;
        try {
        	
			// No sort order is given, so maps come back in whatever order SQLite yields.
			cursor = qb.query(db, null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				_return = new Map[cursor.getCount()];
				for (int i=0; ;i++) {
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
}
