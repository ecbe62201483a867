/*
 * Complaint model linked to a user, a journey, an organization and an earth point, with media
 * attachments. Its fields are mapped for Simple XML and for Gson limited to @Expose fields.
 * Struts2 JSON hides every association and exposes the flat values orgName, journeyName,
 * travelDate and submitDate instead. orgName and journeyName prefer the linked object over a
 * getProp property, travelDate comes only from the journey, and submitDate comes only from a
 * property.
 */
package gira.domain;

import com.google.gson.annotations.Expose;

import gira.domain.pojo.EarthPoint;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class Complaint extends GiraObject {
	private static final long serialVersionUID = -8907181717339413706L;

	private String description;

	@ElementList(inline = true, required = false, type = MediaFile.class)
	@Expose
	private Set<MediaFile> mediaFiles = new HashSet<MediaFile>();

	@Element(required = false)
	@Expose
	private User user;
	@Element(required = false)
	@Expose
	private Journey journey;
	@Element(required = false)
	@Expose
	private Organization organization;
	@Element(required = false)
	@Expose
	private EarthPoint earthPoint;

	public final static int STATUS_SUBMMIT = 0;// 新提交
	public final static int STATUS_PROCESSING = 1;// 处理中
	public final static int STATUS_PROCESSED = 2;// 已处理

	public Complaint() {
		super();
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String getComments() {
		return comments;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@JSON(serialize = false)
	public Set<MediaFile> getMediaFiles() {
		return mediaFiles;
	}

	public void setMediaFiles(Set<MediaFile> mediaFiles) {
		this.mediaFiles = mediaFiles;
	}

	@JSON(serialize = false)
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@JSON(serialize = false)
	public Journey getJourney() {
		return journey;
	}

	@JSON(serialize = false)
	public void setJourney(Journey journey) {
		this.journey = journey;
	}

	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	@JSON(serialize = false)
	public EarthPoint getEarthPoint() {
		return earthPoint;
	}

	public void setEarthPoint(EarthPoint earthPoint) {
		this.earthPoint = earthPoint;
	}

	@JSON(name = "orgName")
	public String getOrgName() {
		String ret = getProp("ORGANIZATIONNAME") == null ? ""
				: getProp("ORGANIZATIONNAME");
		if (getOrganization() != null)
			ret = getOrganization().getName();
		return ret;
	}

	/**
	 * Uses the same fallback as getOrgName: the JOURNEYNAME property, or "" when it is missing,
	 * replaced by the linked journey's name when a journey is set.
	 */
	@JSON(name = "journeyName")
	public String getJourneyName() {
		String ret = getProp("JOURNEYNAME") == null ? ""
				: getProp("JOURNEYNAME");
		if (getJourney() != null)
			ret = getJourney().getName();
		return ret;
	}

	/**
	 * Published as travelDate even though the getter is getStartDate. It holds the journey's
	 * travel date, or null when no journey is linked.
	 */
	@JSON(name = "travelDate")
	public Date getStartDate() {
		Date ret = null;
		if (getJourney() != null)
			ret = getJourney().getTravelDate();
		return ret;
	}

	/**
	 * Reads only the COMMITTIME property and gives "" when it is missing.
	 */
	@JSON(name="submitDate")
	public String getSubmitDate() {
		return getProp("COMMITTIME") == null ? ""
				: getProp("COMMITTIME");
	}

}
