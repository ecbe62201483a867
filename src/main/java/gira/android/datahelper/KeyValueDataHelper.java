package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.GirandroidDatabase;
import gira.domain.util.Table;

/**
 * A data helper for database table KEY_VALUE: plain keys and values, no domain objects.
 */
public class KeyValueDataHelper {

    private GirandroidDatabase database;

    public KeyValueDataHelper(GirandroidApplication application) {
        database = application.getDatabase();
    }

    /**
     * @return the value of the key, or null when there is none
     */
    public String getValueOfKey(String key) {
        Cursor cursor = database.getReadableDatabase().query(Table.KEY_VALUE, new String[] { KEY_VALUE_VALUE },
                KEY_VALUE_KEY + "=?", new String[] { key }, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
