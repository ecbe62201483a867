/*
 * Mirrors locally recorded tracks, their segments and their points into the app's data store,
 * inserting a row only when none with the same id exists under its parent. The lookups form a
 * chain: a track is found by id and the current user, a segment by id and its track's uuid, and a
 * point by id and its segment's uuid. A track must therefore be synced before its segments, and a
 * segment before its points. Each new row gets a fresh random uuid that its children are then
 * keyed on.
 */
package gira.android.facade;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFacade;
import gira.android.GirandroidFactory;
import gira.android.datahelper.TrackDataHelper;
import gira.android.datahelper.TrackPointDataHelper;
import gira.android.datahelper.TrackSegmentDataHelper;
import gira.domain.Track;
import gira.domain.TrackPoint;
import gira.domain.TrackSegment;
import gira.domain.pojo.EarthPoint;

import java.util.UUID;

public class TrackFacade extends GirandroidFacade {

    private GirandroidApplication application;
    private TrackDataHelper trackDataHelper;
    private TrackSegmentDataHelper trackSegmentDataHelper;
    private TrackPointDataHelper trackPointDataHelper;

    public TrackFacade(GirandroidFactory factory){
        super(factory);
        this.application = factory.getApplication();
        this.trackDataHelper = new TrackDataHelper(this.application);
        this.trackSegmentDataHelper = new TrackSegmentDataHelper(this.application);
        this.trackPointDataHelper = new TrackPointDataHelper(this.application);
    }

    /**
     * Returns the inserted track, or null when a track with this id already exists for the current
     * user, so null here does not signal a failure.
     */
    public Track syncLocalTrack(long trackId, String name, long createTimeMs) {
        Track ret = null;
        Track track = this.trackDataHelper.findByIdAndUserId(trackId, application.getUser_2().getId());
        if (track == null){
            track = new Track();
            track.setId(trackId);
            // Segments and points match against this uuid, not the numeric id, so it must be set
            // before children are synced.
            track.setUuid(UUID.randomUUID().toString());
            track.setName(name);
            track.setCreateTimeMillis(createTimeMs);
            track.setUser(application.getUser_2());
            track.setStatus(0);

            ret = trackDataHelper.insert(track);
        }
        return ret;
    }

    /**
     * Also returns null when the segment already exists; the given track must already carry its
     * uuid, such as the one on the track returned by syncLocalTrack.
     */
    public TrackSegment syncTrackSegment(long id, Track track) {
        TrackSegment ret = null;
        TrackSegment trackSegment = this.trackSegmentDataHelper.findByIdAndTrackUuid(id, track.getUuid());
        if (trackSegment == null){
            trackSegment = new TrackSegment();
            trackSegment.setId(id);
            trackSegment.setTrack(track);
            trackSegment.setUuid(UUID.randomUUID().toString());
            ret = this.trackSegmentDataHelper.insert(trackSegment);
        }
        return ret;
    }

    /**
     * The segment is resolved first: with segmentId 5 and no segment 5 under this track's uuid,
     * nothing is inserted and null comes back, the same result as when the point already exists.
     */
    public TrackPoint syncTrackPoint(long id, long segmentId, EarthPoint point, long timeMillis, double speed, double accuracy, double bearing, Track track) {
        TrackPoint ret = null;
        TrackSegment trackSegment = this.trackSegmentDataHelper.findByIdAndTrackUuid(segmentId, track.getUuid());
        if (trackSegment != null){
            TrackPoint trackPoint = this.trackPointDataHelper.findByIdAndTrackSegmentUuid(id, trackSegment.getUuid());
            if (trackPoint == null){
                trackPoint = new TrackPoint();
                trackPoint.setId(id);
                trackPoint.setTrackSegment(trackSegment);
                trackPoint.setUuid(UUID.randomUUID().toString());
                trackPoint.setEarthPoint(point);
                trackPoint.setTimeMillis(timeMillis);
                trackPoint.setSpeed(speed);
                trackPoint.setAccuracy(accuracy);
                trackPoint.setBearing(bearing);
                ret = this.trackPointDataHelper.insert(trackPoint);
            }
        }
        return ret;
    }

    public Track[] getUnSyncTracks() {
        // Each getUnSync method passes -1 as the update time; which rows match is decided by the
        // data helper's query.
        Track[] tracks = this.trackDataHelper.findByUpdateTime(-1L);
        return tracks;
    }

    public TrackSegment[] getUnSyncTrackSegments() {
        TrackSegment[] trackSegments = this.trackSegmentDataHelper.findByUpdateTime(-1L);
        return trackSegments;
    }

    public TrackPoint[] getUnSyncTrackPoints() {
        TrackPoint[] trackPoints = this.trackPointDataHelper.findByUpdateTime(-1L);
        return trackPoints;
    }
}
