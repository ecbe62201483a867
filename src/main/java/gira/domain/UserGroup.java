/*
 * Models a group of users with an organization, image, region and description, stamped with its
 * creation time on construction. Member counts come from two places: getUserNum counts the loaded
 * members set, while getGroupMemberNum reads a stored property.
 */
package gira.domain;

import gira.domain.place.Region;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

public class UserGroup extends GiraObject {
	public static final int TYPE_USERGROUP = 0;
	public static final int TYPE_COMMUNITYGROUP = 1;
	public static final int TYPE_TOURINGGROUP = 2;

	public UserGroup() {
		this.createTime = new Date(System.currentTimeMillis());
	}

	private Organization organization;
	private MediaFile image;
	private Set<User> members = new HashSet<User>();
	private String description;
	private Region region;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@JSON(serialize = false)
	public Set<User> getMembers() {
		return members;
	}

	/**
	 * Returns the boxed size of members, or 0 when the set has been replaced with null.
	 */
	public Integer getUserNum() {
		return this.members == null ? 0 : this.members.size();
	}

	public void setMembers(Set<User> members) {
		this.members = members;
	}

	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	/**
	 * Uses the organization's full name, unlike User.getOrgName, which uses the short name; empty
	 * when no organization is set.
	 */
	public String getOrgName() {
		return organization == null ? "" : organization.getName();
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	@JSON(serialize = false)
	public MediaFile getImage() {
		return image;
	}

	public void setImage(MediaFile image) {
		this.image = image;
	}

	@JSON(serialize = false)
	public Region getRegion() {
		return region;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	/**
	 * Reads the groupNum property; null becomes an empty string and an exception from the lookup
	 * becomes "0".
	 */
	@JSON(serialize = false)
	public String getGroupMemberNum() {
		String topicNum = "";
		try {
			topicNum = getProp("groupNum");
			if (topicNum == null) {
				topicNum = "";
			}
		} catch (Exception e) {
			topicNum = "0";
		}
		return topicNum;
	}

}
