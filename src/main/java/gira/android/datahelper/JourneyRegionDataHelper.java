/*
 * Maps JourneyRegion objects to and from rows of JOURNEY_REGION, each row tying a journey to one
 * region at a position given by its index. object2Cv and cursor2Object are the two directions of
 * the mapping, while tableName and idColumnName tell the base class where the rows live;
 * findJourneyRegionsOfJourney is the one query of its own.
 */
package gira.android.datahelper;

import static gira.domain.util.Column.*;

import android.content.ContentValues;
import android.database.Cursor;

import gira.android.GirandroidApplication;
import gira.android.data.GirandroidDataHelper;
import gira.domain.Journey;
import gira.domain.JourneyRegion;
import gira.domain.place.Region;
import gira.domain.util.Table;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A data helper for database table JOURNEY_REGION: the regions a journey goes through, each holding the id of its region.
 */
public class JourneyRegionDataHelper extends GirandroidDataHelper<JourneyRegion> {

    public JourneyRegionDataHelper(GirandroidApplication application) {
        super(application);
    }

    @Override
    public ContentValues object2Cv(JourneyRegion object) {
        ContentValues cv = new ContentValues();
        // Both the journey and the region must be set, since their ids are read here without a
        // null check.
        cv.put(JOURNEY_REGION_ID, object.getId());
        cv.put(JOURNEY_ID, object.getJourney().getId());
        cv.put(REGION_ID, object.getRegion().getId());
        cv.put(JOURNEY_REGION_INDEX, object.getIndex());
        return cv;
    }

    @Override
    public JourneyRegion cursor2Object(Cursor cursor) {
        // Only the id, index and region id are read back: the journey stays unset, and the region
        // is a bare Region holding just its id, so its other fields must be loaded separately.
        JourneyRegion journeyRegion = new JourneyRegion();
        journeyRegion.setId(getLong(cursor, JOURNEY_REGION_ID));
        journeyRegion.setIndex(getInt(cursor, JOURNEY_REGION_INDEX));
        Region region = new Region();
        region.setId(getLong(cursor, REGION_ID));
        journeyRegion.setRegion(region);
        return journeyRegion;
    }

    @Override
    protected String tableName() {
        return Table.JOURNEY_REGION;
    }

    @Override
    protected String idColumnName() {
        return JOURNEY_REGION_ID;
    }

    @Override
    protected String uuidColumnName() {
        // There is no uuid column, so rows are known by JOURNEY_REGION_ID alone.
        return null;
    }

    public Set<JourneyRegion> findJourneyRegionsOfJourney(Journey journey) {
        // The LinkedHashSet keeps the order in which findWhere returns the rows, with the index
        // column passed as its last argument.
        return new LinkedHashSet<JourneyRegion>(findWhere(JOURNEY_ID + "=?",
                new String[] { String.valueOf(journey.getId()) }, JOURNEY_REGION_INDEX));
    }
}
