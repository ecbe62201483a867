/*
 * Maps GuideInfo objects to GUIDEINFO rows, keyed by id. The common fields pass through putCommon
 * and readCommon with the table name as prefix. The media file is stored and read back as its id
 * only, so callers must load the full MediaFile elsewhere.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.GuideInfo;
import gira.domain.MediaFile;
import gira.domain.util.Table;

/**
 * A data helper for database table GUIDEINFO; a guide info read holds only the id of its media file.
 */
public class GuideInfoDataHelper extends GirandroidDataHelper<GuideInfo> {

    public GuideInfoDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(GuideInfo object) {
        ContentValues cv = new ContentValues();
        putCommon(cv, Table.GUIDEINFO, object);
        cv.put(GUIDEINFO_SCRIPT, object.getScript());
        // Without a media file the column is left out of the values: an insert gets the column
        // default and an update keeps the stored value.
        if (object.getMediaFile() != null) {
            cv.put(GUIDEINFO_MEDIAFILE_ID, object.getMediaFile().getId());
        }
        return cv;
    }

    @Override
    public GuideInfo cursor2Object(Cursor cursor) {
        GuideInfo guideInfo = readCommon(cursor, Table.GUIDEINFO, new GuideInfo());
        guideInfo.setScript(getString(cursor, GUIDEINFO_SCRIPT));
        // A NULL column leaves the media file unset instead of attaching a MediaFile built from
        // the NULL value.
        if (!isNull(cursor, GUIDEINFO_MEDIAFILE_ID)) {
            MediaFile mediaFile = new MediaFile();
            mediaFile.setId(getLong(cursor, GUIDEINFO_MEDIAFILE_ID));
            guideInfo.setMediaFile(mediaFile);
        }
        return guideInfo;
    }

    @Override
    protected String tableName() {
        return Table.GUIDEINFO;
    }

    @Override
    protected String idColumnName() {
        return GUIDEINFO_ID;
    }

    @Override
    protected String uuidColumnName() {
        return null;
    }
}
