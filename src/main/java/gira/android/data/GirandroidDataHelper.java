/*
 * Base for table helpers that map one domain type to the rows of a single SQLite table. Subclasses
 * supply the table name, the conversion each way (object2Cv and cursor2Object) and an id or uuid
 * key column. On that key the base builds findById, update and delete, and id wins when both
 * columns are given. findWhere is the only read path: it queries, converts every row and closes
 * the cursor. putCommon and readCommon handle the six GiraObject fields shared by tables whose
 * columns carry a prefix, and the static getters read a column by its name.
 */
package gira.android.data;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.GirandroidDatabase;
import gira.domain.GiraObject;

import java.util.ArrayList;

/**
 * The base of the data helpers: one table of the database, its rows keyed by id, or by uuid where the table has
 * no id column.
 */
public abstract class GirandroidDataHelper<T extends GiraObject> {

    /**
     * Set from the application's main database; a subclass may replace it after calling super, and
     * then every inherited query uses its replacement.
     */
    protected GirandroidDatabase database;

    public GirandroidDataHelper(GirandroidApplication application) {
        database = application.getDatabase();
    }

    public abstract ContentValues object2Cv(T object);

    public abstract T cursor2Object(Cursor cursor);

    protected abstract String tableName();

    protected abstract String idColumnName();

    protected abstract String uuidColumnName();

    private String keyColumn() {
        return idColumnName() != null ? idColumnName() : uuidColumnName();
    }

    /**
     * Must pick the same key as keyColumn: the id written as text, or else the uuid.
     */
    private String[] keyOf(T object) {
        return new String[] { idColumnName() != null ? String.valueOf(object.getId()) : object.getUuid() };
    }

    public T findById(long id) {
        // Returns the first matching row or null. No order is given, so if several rows share the
        // key, SQLite chooses which one comes first.
        ArrayList<T> found = findWhere(keyColumn() + "=?", new String[] { String.valueOf(id) }, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * @return the objects of the rows that the selection finds, in the order given
     */
    protected ArrayList<T> findWhere(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<T> found = new ArrayList<T>();
        // A null column list selects every column, so cursor2Object can read any column by name. A
        // null selection returns every row.
        Cursor cursor = database.getReadableDatabase().query(tableName(), null, selection, selectionArgs, null, null, orderBy);
        // The finally block closes the cursor even when cursor2Object throws.
        try {
            while (cursor.moveToNext()) {
                found.add(cursor2Object(cursor));
            }
        } finally {
            cursor.close();
        }
        return found;
    }

    /**
     * @return the object, or null when it could not be stored
     */
    public T insert(T object) {
        // SQLiteDatabase.insert returns -1 on failure. On success the same instance is returned,
        // and the new row id is not copied into it.
        return database.getWritableDatabase().insert(tableName(), null, object2Cv(object)) == -1 ? null : object;
    }

    public int update(T object) {
        // Returns the number of rows changed, which is 0 when no row has the object's key.
        // object2Cv's values, key column included, overwrite the row.
        return database.getWritableDatabase().update(tableName(), object2Cv(object), keyColumn() + "=?", keyOf(object));
    }

    public int delete(T object) {
        return database.getWritableDatabase().delete(tableName(), keyColumn() + "=?", keyOf(object));
    }

    /**
     * Puts the id, name, props, comments, tag and status of the object under the columns PREFIX_ID, PREFIX_NAME, ...
     */
    protected void putCommon(ContentValues cv, String prefix, GiraObject object) {
        cv.put(prefix + "_ID", object.getId());
        cv.put(prefix + "_NAME", object.getName());
        cv.put(prefix + "_PROPS", object.getProps());
        cv.put(prefix + "_COMMENTS", object.getComments());
        cv.put(prefix + "_TAG", object.getTag());
        cv.put(prefix + "_STATUS", object.getStatus());
    }

    /**
     * Reads what putCommon puts into the object.
     */
    protected <O extends GiraObject> O readCommon(Cursor cursor, String prefix, O object) {
        // The object passed in is filled and returned, so callers can write readCommon(cursor,
        // prefix, new X()) and keep the subtype.
        object.setId(getLong(cursor, prefix + "_ID"));
        object.setName(getString(cursor, prefix + "_NAME"));
        object.setProps(getString(cursor, prefix + "_PROPS"));
        object.setComments(getString(cursor, prefix + "_COMMENTS"));
        object.setTag(getString(cursor, prefix + "_TAG"));
        object.setStatus(getInt(cursor, prefix + "_STATUS"));
        return object;
    }

    protected static long getLong(Cursor cursor, String column) {
        // The column must be in the query result, because getColumnIndex gives -1 for a name it
        // does not find.
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    protected static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    protected static double getDouble(Cursor cursor, String column) {
        return cursor.getDouble(cursor.getColumnIndex(column));
    }

    protected static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Lets callers tell an SQL NULL from a stored value before they build a linked object from the
     * column.
     */
    protected static boolean isNull(Cursor cursor, String column) {
        return cursor.isNull(cursor.getColumnIndex(column));
    }
}
