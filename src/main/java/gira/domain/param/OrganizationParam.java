/*
 * Gathers optional organization filters and builds from them an HQL where-clause and named
 * parameters for paged organization queries. begin() resets hql to "where 1=1" with a new map and
 * calls getObject(), which appends a condition for each set filter. An id filter works differently
 * from the rest: it drops any parent filter and selects either top-level organizations or one
 * organization with its direct children. getHQLCondition() and getParams() expose the result, and
 * end() clears the clause, the map and the filters.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class OrganizationParam extends PageParam {
	private Long id = null;
	/**
	 * Each String filter defaults to "" and each object filter to null, and those values mean the
	 * filter is skipped.
	 */
	private String uuid = "";
	private String name = "";
	private String props = "";
	private Integer status = null;
	private String comments = "";
	private String tag = "";
	private Organization parent = null;
	private Integer accountStatus = null;
	private String shortName = "";

	public OrganizationParam() {
		hql = "";
		params = new HashMap<String, Object>();
	}

	/**
	 * Includes hql and params, so the text shows the clause and bindings from the last begin().
	 */
	public String toString() {
		return "OrganizationParam [uuid=" + uuid + ", name=" + name + "," + "props=" + props + ", status=" + status
				+ ", comments=" + comments + "," + "tag=" + tag + ", hql=" + hql + ", params=" + params + "]";
	}

	public String getHQLCondition() {
		return this.hql;
	}

	/**
	 * Excluded from Struts2 JSON because calling it appends clauses to hql. It returns null;
	 * results go into hql and params.
	 */
	@JSON(serialize = false)
	public Object getObject() {
		if (this.id != null) {
			// Setting id clears parent on this object, so the parent condition further down is
			// never added.
			parent = null;
			// With id 1 the clause selects organizations with no parent. With id 7 it adds " and (
			// model.id=7 or model.parent.id=7 )", that organization plus its direct children.
			if (this.id == 1L) {
				this.hql += " and model.parent is null";
			} else {
				// The id is written into the HQL as a literal number, not bound in params.
				this.hql += " and ( model.id=" + id + " or model.parent.id=" + id + " )";
			}
		}
		if (this.uuid != null && this.uuid.length() > 0) {
			this.hql += " and model.uuid=:uuid";
			params.put("uuid", uuid);
		}
		// The same "%name%" value is matched against both name and shortName, so a hit on either
		// field qualifies.
		if (this.name != null && this.name.length() > 0) {
			this.hql += " and (model.name like:name or model.shortName like:name)";
			params.put("name", "%" + name + "%");
		}
		if (this.props != null && this.props.length() > 0) {
			this.hql += " and model.props=:props";
			params.put("props", props);
		}
		if (this.status != null) {
			this.hql += " and model.status=:status";
			params.put("status", status);
		}
		// Filters through the associated account's status, not the organization's own status.
		if (this.accountStatus != null) {
			this.hql += " and model.account.status=:accountStatus";
			params.put("accountStatus", accountStatus);
		}
		if (this.comments != null && this.comments.length() > 0) {
			this.hql += " and model.comments=:comments";
			params.put("comments", comments);
		}
		if (this.tag != null && this.tag.length() > 0) {
			this.hql += " and model.tag=:tag";
			params.put("tag", tag);
		}
		if (this.shortName != null && this.shortName.length() > 0) {
			this.hql += " and model.shortName like:shortName";
			params.put("shortName", "%" + shortName + "%");
		}
		if (this.parent != null) {
			this.hql += " and model.parent=:parent";
			params.put("parent", parent);
		}
		return null;
	}

	/**
	 * Must precede getHQLCondition() and getParams(), and restarting from "where 1=1" prevents
	 * duplicate conditions.
	 */
	public void begin() {
		this.hql = "where 1=1";
		this.params = new HashMap<String, Object>();
		getObject();
	}

	/**
	 * params is left null, so getParams() returns null until begin() is called again.
	 */
	public void end() {
		this.hql = "";
		this.params = null;
		this.uuid = "";
		this.name = "";
		this.props = "";
		this.status = null;
		this.comments = "";
		this.tag = "";
		this.parent = null;
		this.accountStatus = null;
		this.shortName = "";
	}

	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return this.params;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(Organization parent) {
		this.parent = parent;
	}

	/**
	 * @return the accountStatus
	 */
	public Integer getAccountStatus() {
		return accountStatus;
	}

	/**
	 * @param accountStatus
	 *            the accountStatus to set
	 */
	public void setAccountStatus(Integer accountStatus) {
		this.accountStatus = accountStatus;
	}

	/**
	 * @return the shortName
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @param shortName
	 *            the shortName to set
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

}
