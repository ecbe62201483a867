/*
 * Builds the HQL where-clause and named parameters for paged order queries from optional filters.
 * begin() resets hql to "where 1=1" with a new map, then getObject() appends conditions. The
 * organization, provider and creator filters always apply when set. When noticeStatus is set, a
 * fixed status/modifyState condition replaces the id, name, date, state, type and
 * organization-name filters. getHQLCondition() and getParams() expose the result, and end() resets
 * the clause, the map and most filters.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;
import gira.domain.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class OrderParam extends PageParam {
	private String orgName;

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	/**
	 * String filters default to "" and object filters to null, and both defaults mean the filter
	 * is not applied.
	 */
	private String name = "";
	private Integer status = null;
	private Integer type = null;
	private User creator = null;
	private Organization organization = null;
	private Integer modifyState = null;
	private Integer settleState = null;
	private Organization provider = null;
	private Date beforeDate = null;
	private Date afterDate = null;
	private Long id = null;
	private Integer noticeStatus = null;
	private String serviceProviderName = "";

	/**
	 * orgName starts as "" through its setter, so the orgName condition is skipped until a
	 * non-empty name is set.
	 */
	public OrderParam() {
		this.setOrgName("");
		hql = "";
		params = new HashMap<String, Object>();
	}

	public String getHQLCondition() {
		return this.hql;
	}

	/**
	 * Excluded from Struts2 JSON because serialization would call it and append duplicate clauses.
	 * It returns null and works only through hql and params, in the order below.
	 */
	@JSON(serialize = false)
	public Object getObject() {
		// Matches orders of the organization itself or of its direct children, one level only,
		// through parent.
		if (organization != null) {
			this.hql += " and (model.organization =:organization or model.organization.parent =:organization)";
			params.put("organization", organization);
		}
		if (provider != null) {
			this.hql += " and model.provider =:provider";
			params.put("provider", provider);
		}
		// Only whether noticeStatus is non-null matters; its value is never read. In that case the
		// else-branch filters are ignored even if set, and the query keeps orders with status 1 or
		// 6 or modifyState 1, bound as literal parameters.
		if (noticeStatus != null) {
			this.hql += " and (model.status =:status1 or model.status =:status2 or model.modifyState =:modifyState)";
			params.put("status1", 1);
			params.put("status2", 6);
			params.put("modifyState", 1);
		} else {
			if (this.id != null) {
				this.hql += " and model.id=:id";
				params.put("id", id);
			}
			// Both name and serviceProviderName are substring matches: "ab" is bound as "%ab%".
			if (this.name != null && this.name.length() > 0) {
				this.hql += " and model.name like :name";
				params.put("name", "%" + name + "%");
			}
			if (this.serviceProviderName != null && this.serviceProviderName.length() > 0) {
				this.hql += " and model.serviceProviderName like :serviceProviderName";
				params.put("serviceProviderName", "%" + serviceProviderName + "%");
			}
			if (this.status != null) {
				this.hql += " and model.status =:status";
				params.put("status", status);
			}
			if (this.modifyState != null) {
				this.hql += " and model.modifyState =:modifyState";
				params.put("modifyState", modifyState);
			}
			// These bounds use createTime, not updateTimeStamp, and both are inclusive.
			if (this.beforeDate != null) {
				this.hql += " and model.createTime >=:beforeDate";
				params.put("beforeDate", beforeDate);
			}
			if (this.afterDate != null) {
				this.hql += " and model.createTime <=:afterDate";
				params.put("afterDate", afterDate);
			}
			if (this.settleState != null) {
				this.hql += " and model.settleState =:settleState";
				params.put("settleState", settleState);
			}
			if (this.type != null) {
				this.hql += " and model.type =:type";
				params.put("type", type);
			}
			// Matches the organization name as a substring through the association, separately
			// from the organization equality filter above.
			if (this.orgName != null && this.orgName.length() > 0) {
				this.hql += " and model.organization.name like :orgName";
				params.put("orgName", "%" + orgName + "%");
			}
		}
		// Applied outside the noticeStatus branch, so a creator restriction holds in both cases.
		if (this.creator != null) {
			this.hql += " and model.creator =:creator";
			params.put("creator", creator);
		}

		return null;
	}

	/**
	 * Call this before reading getHQLCondition() or getParams(). Calling getObject() again without
	 * it would duplicate conditions.
	 */
	public void begin() {
		this.hql = "where 1=1";
		this.params = new HashMap<String, Object>();
		getObject();
	}

	/**
	 * Nulls params, so getParams() returns null until begin() runs again. orgName is reset to ""
	 * through its setter, as in the constructor.
	 */
	public void end() {
		this.hql = "";
		this.params = null;
		this.name = "";
		this.status = null;
		this.type = null;
		this.creator = null;
		this.organization = null;

		this.modifyState = null;
		this.settleState = null;
		this.provider = null;
		this.beforeDate = null;
		this.afterDate = null;
		this.noticeStatus = null;
		this.setOrgName("");
	}

	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return this.params;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Integer getModifyState() {
		return modifyState;
	}

	public void setModifyState(Integer modifyState) {
		this.modifyState = modifyState;
	}

	public Integer getSettleState() {
		return settleState;
	}

	public void setSettleState(Integer settleState) {
		this.settleState = settleState;
	}

	public Organization getProvider() {
		return provider;
	}

	public void setProvider(Organization provider) {
		this.provider = provider;
	}

	public Date getBeforeDate() {
		return beforeDate;
	}

	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	public Date getAfterDate() {
		return afterDate;
	}

	/**
	 * The value passes through postponeEndDate from PageParam before it is stored. getAfterDate()
	 * therefore returns that method's result, which is what getObject() binds.
	 */
	public void setAfterDate(Date afterDate) {
		this.afterDate = postponeEndDate(afterDate);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getNoticeStatus() {
		return noticeStatus;
	}

	public void setNoticeStatus(Integer noticeStatus) {
		this.noticeStatus = noticeStatus;
	}

	@Override
	public String toString() {
		return "OrderParam [name=" + name + ", status=" + status + ", type=" + type + ", creator=" + creator
				+ ", organization=" + organization + "]";
	}

	public String getServiceProviderName() {
		return serviceProviderName;
	}

	public void setServiceProviderName(String serviceProviderName) {
		this.serviceProviderName = serviceProviderName;
	}

}
