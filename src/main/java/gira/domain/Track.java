/*
 * Models a recorded track that belongs to a user and is made of track segments, serialized for
 * Gson, Simple XML and Struts2 JSON. The creation time is stored twice, as a Date and as epoch
 * milliseconds. The two setters keep those copies in step, so either form can be read or written.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Track extends GiraObject {
	private Date createTimeStamp;
	@Expose
	@ElementList(required = false, inline = true, type = TrackSegment.class)
	private List<TrackSegment> trackSegments;
	@Expose
	@Element(required = false)
	private User user;

	public Date getCreateTimeStamp() {
		return createTimeStamp;
	}

	/**
	 * Mirrors the Date into createTimeMillis so both forms agree; passing null resets the
	 * millisecond copy to -1.
	 */
	public void setCreateTimeStamp(Date createTimeStamp) {
		this.createTimeStamp = createTimeStamp;
		if (createTimeStamp != null) {
			this.createTimeMillis = createTimeStamp.getTime();
		} else {
			this.createTimeMillis = -1;
		}
	}

	// -1 means no timestamp is set
	@Expose
	private long createTimeMillis = -1;

	@Element(required=false)
	public long getCreateTimeMillis() {
		return createTimeMillis;
	}

	/**
	 * Rebuilds the Date through setCreateTimeStamp. A value of -1 is skipped, so this setter never
	 * clears a timestamp that is already set. For example, 0 gives the epoch Date and a
	 * createTimeMillis of 0.
	 */
	@Element(required=false)
	public void setCreateTimeMillis(long createTimeMillis) {
		if(createTimeMillis != -1){
			Date dt = new Date(createTimeMillis);
			setCreateTimeStamp(dt);
		}
	}
	
	@JSON(serialize=false)
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@JSON(serialize=false)
	public List<TrackSegment> getTrackSegments() {
		return trackSegments;
	}

	public void setTrackSegments(List<TrackSegment> trackSegments) {
		this.trackSegments = trackSegments;
	}

}
