/*
 * Maps FavoriteItem objects to and from rows of the favorite-item table. The base helper runs the
 * queries, and this class supplies the column mapping, the table name and the key columns. It also
 * adds three finders built on findWhere. No numeric id column is declared, so rows are identified
 * by uuid.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Favorite;
import gira.domain.FavoriteItem;
import gira.domain.util.Table;

import java.util.ArrayList;

/**
 * A data helper for database table FAVORITE_ITEM of favorite.db, keyed by uuid.
 */
public class FavoriteItemDataHelper extends GirandroidDataHelper<FavoriteItem> {

    public FavoriteItemDataHelper(GirandroidApplication application) {
        super(application);
        // Replaces the database the superclass set, so every query of this helper goes to the
        // application's favorite database.
        database = application.getFavoriteDatabase();
    }

    @Override
    public ContentValues object2Cv(FavoriteItem object) {
        ContentValues cv = new ContentValues();
        cv.put(FAVORITE_ITEM_UUID, object.getUuid());
        cv.put(FAVORITE_ITEM_CLASS, object.get_class());
        // A missing favorite is stored as 0. cursor2Object reads 0 back as a null favorite.
        cv.put(FAVORITE_ITEM_FAVORITE_ID, object.getFavorite() == null ? 0 : object.getFavorite().getId());
        cv.put(FAVORITE_ITEM_ACCESS_MODIFIER, object.getAccessModifier());
        cv.put(FAVORITE_ITEM_CLIENT_STATUS, object.getClientStatus());
        cv.put(FAVORITE_ITEM_NAME, object.getName());
        cv.put(FAVORITE_ITEM_ITEM_ID, object.getItemId());
        return cv;
    }

    @Override
    public FavoriteItem cursor2Object(Cursor cursor) {
        FavoriteItem favoriteItem = new FavoriteItem();
        favoriteItem.setUuid(getString(cursor, FAVORITE_ITEM_UUID));
        favoriteItem.set_class(getString(cursor, FAVORITE_ITEM_CLASS));
        favoriteItem.setAccessModifier(getInt(cursor, FAVORITE_ITEM_ACCESS_MODIFIER));
        favoriteItem.setClientStatus(getInt(cursor, FAVORITE_ITEM_CLIENT_STATUS));
        favoriteItem.setName(getString(cursor, FAVORITE_ITEM_NAME));
        favoriteItem.setItemId(getLong(cursor, FAVORITE_ITEM_ITEM_ID));
        // Only the id is restored, so the Favorite is a stub with its other fields unset. For
        // example, a row with favorite id 7 yields a Favorite whose getId() is 7 and nothing else.
        if (getLong(cursor, FAVORITE_ITEM_FAVORITE_ID) != 0) {
            Favorite favorite = new Favorite();
            favorite.setId(getLong(cursor, FAVORITE_ITEM_FAVORITE_ID));
            favoriteItem.setFavorite(favorite);
        }
        return favoriteItem;
    }

    @Override
    protected String tableName() {
        return Table.FAVORITE_ITEM;
    }

    @Override
    protected String idColumnName() {
        // No numeric id column is declared, and rows are keyed by the uuid column below.
        return null;
    }

    @Override
    protected String uuidColumnName() {
        return FAVORITE_ITEM_UUID;
    }

    public ArrayList<FavoriteItem> findAll() {
        // A null selection matches every row, and the results are ordered by name.
        return findWhere(null, null, FAVORITE_ITEM_NAME);
    }

    public ArrayList<FavoriteItem> findByItemClass(String itemClass) {
        return findWhere(FAVORITE_ITEM_CLASS + "=?", new String[] { itemClass }, FAVORITE_ITEM_NAME);
    }

    public FavoriteItem findByItemClassAndItemId(String itemClass, long itemId) {
        ArrayList<FavoriteItem> found = findWhere(FAVORITE_ITEM_CLASS + "=? AND " + FAVORITE_ITEM_ITEM_ID + "=?",
                new String[] { itemClass, String.valueOf(itemId) }, null);
        // Returns the first match, or null when nothing matches. No order is requested, so if
        // several rows share class and item id, the database decides which one comes first.
        return found.isEmpty() ? null : found.get(0);
    }
}
