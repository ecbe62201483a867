/*
 * Represents a run of track points inside a track, linking down to its points and up to its owning
 * track. Both links are left out of Struts2 JSON output through their getters.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import java.util.List;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class TrackSegment extends GiraObject {
	@Expose
	@ElementList(required = false, inline = true, type = TrackPoint.class)
	private List<TrackPoint> trackPoints;
	@Expose
	@Element(required=false)
	private Track track;

	@JSON(serialize=false)
	public List<TrackPoint> getTrackPoints() {
		return trackPoints;
	}

	/**
	 * Does not set each point's segment, so callers must keep both directions consistent.
	 */
	public void setTrackPoints(List<TrackPoint> trackPoints) {
		this.trackPoints = trackPoints;
	}

	@JSON(serialize=false)
	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

}
