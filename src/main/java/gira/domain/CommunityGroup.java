/*
 * User group with a group number, titles for administrators and members, a set of administrators,
 * a leader and related journeys. All three association getters are marked @JSON(serialize =
 * false), so Struts2 JSON output carries only the string fields of this class plus whatever
 * UserGroup exposes.
 */
package gira.domain;

import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

public class CommunityGroup extends UserGroup {
	
	private String groupNo;
	private String administratorTitle;
	private String memberTitle;
	
	/**
	 * The collections start empty rather than null, so callers can add to them directly.
	 */
	private Set<User> administrators = new HashSet<User>();
	
	private User leader;
	private Set<Journey> journey = new HashSet<Journey>();
	
	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

	public String getAdministratorTitle() {
		return administratorTitle;
	}

	public void setAdministratorTitle(String administratorTitle) {
		this.administratorTitle = administratorTitle;
	}

	public String getMemberTitle() {
		return memberTitle;
	}

	public void setMemberTitle(String memberTitle) {
		this.memberTitle = memberTitle;
	}
	
	@JSON(serialize = false)
	public Set<User> getAdministrators() {
		return administrators;
	}

	public void setAdministrators(Set<User> administrators) {
		this.administrators = administrators;
	}

	@JSON(serialize = false)
	public User getLeader() {
		return leader;
	}

	public void setLeader(User leader) {
		this.leader = leader;
	}

	@JSON(serialize = false)
	public Set<Journey> getJourney() {
		return journey;
	}

	public void setJourney(Set<Journey> journey) {
		this.journey = journey;
	}
}
