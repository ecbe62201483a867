/*
 * Maps media files to and from MEDIAFILE and keeps their many-to-many link to locations in
 * LOCATIONS_MEDIAFILES, one row per location and media file pair. bindLocationsOfMediaFile writes
 * those links, and both finders read through them with ofLocations, a subquery that picks the
 * media files linked to a list of location ids.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.util.Table;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A data helper for database table MEDIAFILE and its locations in LOCATIONS_MEDIAFILES.
 */
public class MediaFileDataHelper extends GirandroidDataHelper<MediaFile> {

    public MediaFileDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(MediaFile object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.MEDIAFILE, object);
        cv.put(MEDIAFILE_TITLE, object.getTitle());
        cv.put(MEDIAFILE_FILENAME, object.getFilename());
        cv.put(MEDIAFILE_DESCRIPTION, object.getDescription());
        cv.put(MEDIAFILE_MIME_TYPE, object.getMimeType());
        cv.put(MEDIAFILE_SIZE, object.getSize());
        cv.put(MEDIAFILE_PATH, object.getPath());
        cv.put(MEDIAFILE_URL, object.getURL());
        cv.put(MEDIAFILE_CLIENT_STATUS, object.getClientStatus());
        return cv;
    }

    @Override
    public MediaFile cursor2Object(Cursor cursor) {
        MediaFile mediaFile = readCommon(cursor, Table.MEDIAFILE, new MediaFile());
        mediaFile.setTitle(getString(cursor, MEDIAFILE_TITLE));
        mediaFile.setFilename(getString(cursor, MEDIAFILE_FILENAME));
        mediaFile.setDescription(getString(cursor, MEDIAFILE_DESCRIPTION));
        mediaFile.setMimeType(getString(cursor, MEDIAFILE_MIME_TYPE));
        mediaFile.setSize(getInt(cursor, MEDIAFILE_SIZE));
        mediaFile.setPath(getString(cursor, MEDIAFILE_PATH));
        mediaFile.setURL(getString(cursor, MEDIAFILE_URL));
        mediaFile.setClientStatus(getInt(cursor, MEDIAFILE_CLIENT_STATUS));
        return mediaFile;
    }

    @Override
    protected String tableName() {
        return Table.MEDIAFILE;
    }

    @Override
    protected String idColumnName() {
        return MEDIAFILE_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }

    /**
     * Links the media file to the locations, in place of the locations it had.
     */
    public void bindLocationsOfMediaFile(MediaFile mediaFile, Set<Location> locations) {
        // The delete comes first so the links written below replace the old ones instead of adding
        // to them; with null locations the media file ends up with no links at all.
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete(Table.LOCATIONS_MEDIAFILES, MEDIAFILE_ID + "=?", new String[] { String.valueOf(mediaFile.getId()) });
        if (locations != null) {
            for (Location location : locations) {
                ContentValues cv = new ContentValues();
                cv.put(LOCATION_ID, location.getId());
                cv.put(MEDIAFILE_ID, mediaFile.getId());
                db.insert(Table.LOCATIONS_MEDIAFILES, null, cv);
            }
        }
    }

    /**
     * The condition is built by string concatenation, so locationIds must already be a
     * comma-separated list of numbers, such as "5,9". A media file linked to several of those
     * locations still matches its one MEDIAFILE row, so it is not returned twice.
     */
    private static String ofLocations(String locationIds) {
        return MEDIAFILE_ID + " IN (SELECT " + MEDIAFILE_ID + " FROM " + Table.LOCATIONS_MEDIAFILES + " WHERE "
                + LOCATION_ID + " IN (" + locationIds + "))";
    }

    public Set<MediaFile> findMediaFilesOfLocation(Location location) {
        // Results come in the order findWhere returns them with MEDIAFILE_ID as its last argument,
        // and the LinkedHashSet keeps that order.
        return new LinkedHashSet<MediaFile>(findWhere(ofLocations(String.valueOf(location.getId())), null, MEDIAFILE_ID));
    }

    /**
     * Gets the media files of the locations that have the client status.
     */
    public MediaFile[] findByClientStatusAndLocationIds(int clientStatus, long[] locationIds) {
        StringBuilder ids = new StringBuilder();
        for (long id : locationIds) {
            // The separator goes in front of every id but the first: for {5, 9} the builder gets
            // "5", then ",9", giving "5,9".
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        // The client status is bound as a parameter, while the ids are spliced into the subquery
        // text.
        ArrayList<MediaFile> found = findWhere(MEDIAFILE_CLIENT_STATUS + "=? AND " + ofLocations(ids.toString()),
                new String[] { String.valueOf(clientStatus) }, MEDIAFILE_ID);
        // An empty result gives null, not an empty array, so callers must check for null.
        return found.isEmpty() ? null : found.toArray(new MediaFile[found.size()]);
    }
}
