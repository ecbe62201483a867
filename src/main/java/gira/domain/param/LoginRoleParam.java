/*
 * Turns login-role filters (uuid, name, status, comments, tag, organization) into an HQL
 * where-fragment and a named-parameter map for paged queries. begin() resets the fragment to
 * "where 1=1" with a new map and calls getObject(), which appends one condition per set filter.
 * end() clears both and restores the defaults. Each string filter is compared for equality.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 登录角色分页参数
 *
 */
public class LoginRoleParam extends PageParam {

	/**
	 * 登陆角色UUID。
	 */
	private String uuid = "";
	/**
	 * 登陆角色名称。
	 */
	private String name = "";
	/**
	 * 状态。
	 */
	private Integer status = 0;
	
	/**
	 * 评论。
	 */
	private String comments = "";
	/**
	 * 标签。
	 */
	private String tag = "";

	/**
	 * Organization filter, left out of toString() and, through its annotated getter, out of JSON
	 * output.
	 */
	private Organization organization = null;
	
	public LoginRoleParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}

	@Override
	public String toString() {
		// Includes the built hql and params, so the output shows the query state as well as the
		// filters.
		return "LoginRoleParam [uuid=" + this.uuid + ", name=" + this.name
				+ ", status=" + this.status + ", comments=" + this.comments + ","
				+"tag="+this.tag+ ", hql=" + this.hql
				+ ", params=" + this.params + "]";
	}

				
	@Override
	public String getHQLCondition() {
		return hql;
	}
			
	@Override
	@JSON(serialize = false)
	public Object getObject() {
		if(this.uuid != null && this.uuid.length() > 0) {
			hql += " and model.uuid=:uuid";
			params.put("uuid", uuid);
		}
		if(this.name != null && this.name.length() > 0) {
			hql += " and model.name=:name";
			params.put("name", name);
		}
		// Status starts at 0 and end() puts it back to 0, so every query filters on status=0
		// unless a caller sets another value. Setting null drops the status condition entirely.
		if(this.status != null) {
			hql+=" and model.status=:status";
			params.put("status", status);
		}
		if(this.comments != null && this.comments.length() > 0) {
			hql += " and model.comments=:comments";
			params.put("comments", comments);
		}
		if(this.tag != null && this.tag.length() > 0) {
			hql += " and model.tag=:tag";
			params.put("tag", tag);
		}
		if(organization!=null){
			hql+=" and model.organization=:organization";
			params.put("organization", organization);
		}

		return null;
	}

	// 首次设定参数
	@Override
	public void begin() {
		// Must come before getHQLCondition() and getParams() are read. Calling getObject() a
		// second time without it would repeat each clause.
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	@Override
	public void end() {
		// params becomes null, so getParams() returns null until begin() runs again.
		hql = "";
		params = null;
		// 重设参数为初始状态

		uuid = "";
		name = "";
		status = 0;
		comments = "";
		tag = "";
		organization = null;
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}

			
	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getComments() {
		return this.comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Annotated so the JSON plugin does not serialize the organization entity.
	 */
	@JSON(serialize = false)
	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

}
