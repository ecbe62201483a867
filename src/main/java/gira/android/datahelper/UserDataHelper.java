/*
 * Maps User objects to and from rows of the USER SQLite table, which is keyed by USER_ID.
 * object2Cv flattens a user, packing telephone, mobile and email into the props value and
 * spreading the address over three columns. cursor2Object reverses this and unpacks those three
 * fields from props. findByUserStatus queries a readable database from the inherited database
 * field and returns a single user with the given status.
 */
package gira.android.datahelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.User;
import gira.domain.pojo.Address;

import java.util.LinkedList;
import java.util.List;

/**
 * SQLite Database helper for perform general CRUD data operations on
 * {@link User} entity.
 */
public class UserDataHelper extends GirandroidDataHelper<User> {

    public UserDataHelper(GirandroidApplication app) {
        super(app);
    }

    @Override
    public ContentValues object2Cv(User user) {
        ContentValues cv = new ContentValues();
        // idColumnName keeps the key column name in one place for writing, reading and ordering.
        cv.put(idColumnName(), user.getId());
        cv.put("USER_NAME", user.getName());
        cv.put("USER_NICKNAME", user.getNickname());

        // A null sex is stored as 1, the same as true, so it reads back as true; only false gives
        // 0.
        if (user.getSex() == null || user.getSex())
            cv.put("USER_SEX", 1);
        else
            cv.put("USER_SEX", 0);

        // This changes the passed user: contact fields are copied into its props before getProps
        // is read below, so these calls must stay ahead of the USER_PROPS put. A null field is
        // skipped, which leaves any existing prop of that name unchanged.
        if (user.getTelephone() != null) {
            user.setProp(
                    "USER_TELEPHONE",
                    user.getTelephone());
        }
        if (user.getMobile() != null) {
            user.setProp("USER_MOBILE",
                    user.getMobile());
        }
        if (user.getEmail() != null) {
            user.setProp("USER_EMAIL",
                    user.getEmail());
        }
        cv.put("USER_PROPS", user.getProps());

        cv.put("USER_COMMENTS", user.getComments());
        cv.put("USER_TAG", user.getTag());
        cv.put("USER_STATUS", user.getStatus());
        // Without an address, the three address columns are left out of the values entirely.
        if (user.getAddress() != null) {
            cv.put("USER_ZIPCODE",
                    user.getAddress().getZipCode());
            cv.put("USER_CITY",
                    user.getAddress().getCity());
            cv.put("USER_STREET",
                    user.getAddress().getStreet());
        }
        return cv;
    }

    @Override
    public User cursor2Object(Cursor cursor) {
        User user = new User();
        user.setId(cursor.getLong(cursor.getColumnIndex(idColumnName())));
        user.setName(cursor.getString(cursor
                .getColumnIndex("USER_NAME")));
        user.setNickname(cursor.getString(cursor
                .getColumnIndex("USER_NICKNAME")));
        // Any non-zero stored value reads as true.
        user.setSex(cursor.getInt(cursor
                .getColumnIndex("USER_SEX")) != 0);
        // Props must be set before the getProp calls below, which pull telephone, mobile and email
        // back out of them.
        user.setProps(cursor.getString(cursor
                .getColumnIndex("USER_PROPS")));
        user.setComments(cursor.getString(cursor
                .getColumnIndex("USER_COMMENTS")));
        user.setTag(cursor.getString(cursor
                .getColumnIndex("USER_TAG")));
        user.setStatus(cursor.getInt(cursor
                .getColumnIndex("USER_STATUS")));

        if (user.getProp("USER_TELEPHONE") != null)
            user.setTelephone(user.getProp("USER_TELEPHONE"));
        if (user.getProp("USER_MOBILE") != null)
            user.setMobile(user.getProp("USER_MOBILE"));
        if (user.getProp("USER_EMAIL") != null)
            user.setEmail(user.getProp("USER_EMAIL"));

        // An Address is always created, even for rows written without one, so a user read here
        // never has a null address.
        Address address = new Address();
        address.setZipCode(cursor.getString(cursor
                .getColumnIndex("USER_ZIPCODE")));
        address.setCity(cursor.getString(cursor
                .getColumnIndex("USER_CITY")));
        address.setStreet(cursor.getString(cursor
                .getColumnIndex("USER_STREET")));
        user.setAddress(address);
        return user;
    }

    @Override
    protected String tableName() {
        return "USER";
    }

    @Override
    protected String idColumnName() {
        return "USER_ID";
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    /**
     * Gets the first user, ordered by id, having the given status.
     *
     * @param status
     * @return user, or null if none has that status
     */
    public User findByUserStatus(int status) {
        User user = null;
        SQLiteDatabase db = database.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName());
        Cursor cursor = null;
        List<User> result = new LinkedList<User>();

        try {
            // The status is concatenated into the selection and results are ordered by USER_ID
            // ascending; for example, status 2 gives USER_STATUS=2.
            cursor = qb.query(db, null, "USER_STATUS" + "="
                    + status, null, null, null, idColumnName());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Every matching row is converted and kept, although only the first is
                    // returned.
                    result.add(cursor2Object(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // When no row matches, result is empty and null is returned.
        if (!result.isEmpty()) {
            // TODO Return only one user?
            user = result.get(0);
        }
        return user;
    }
}
