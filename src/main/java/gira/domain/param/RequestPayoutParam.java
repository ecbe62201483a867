/*
 * Builds the HQL condition and named parameters for searching payout requests by related order,
 * name, status, type, creator, a date range on a selectable date property, a return-date range,
 * the ordering and provider organizations, and a contract code. begin() resets the clause to
 * "where 1=1" with a new map, then getObject() appends one condition per filter that is set.
 * getHQLCondition() and getParams() expose the result. end() clears the clause, the map and every
 * filter except dateType.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;
import gira.domain.User;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 付款查询
 */
public class RequestPayoutParam extends PageParam {
	/** 日期字段属性名称 */
	public static final String[] DATE_TYPE_ARRAY = {
			"createTime", "confirmTime", "closeTime" };

	/** 日期字段类型:申请日期 */
	public static final int DATE_TYPE_CREATE = 0;

	/** 日期字段类型:确认日期 */
	public static final int DATE_TYPE_CONFIRM = 1;

	/** 日期字段类型:清算日期 */
	public static final int DATE_TYPE_CLOSE = 2;

	/** 日期字段名称的中文表达 */
	public static final String[] DATE_TYPE_ARRAY_CH = { "申请日期", "确认日期", "清算日期" };

	/**
	 * Compared against model.order.id, the id of the related order rather than of the payout
	 * itself.
	 */
	private Long businessID = null;

	private String name = "";

	private Integer status = null;

	private Integer type = null;

	private User creator = null;

	private java.util.Date beforeDate = null;

	private java.util.Date afterDate = null;

	/**
	 * The return-date bounds always apply to model.returnDate, whatever dateType is set.
	 */
	private java.util.Date afterReturnDate;

	private java.util.Date beforeReturnDate;

	private Organization org = null;

	/** 机构 */
	private Organization providerOrganization = null;

	/** 供应商合同序列号 */
	private String contractSerialNumber = "";

	/**
	 * Index into DATE_TYPE_ARRAY and DATE_TYPE_ARRAY_CH, valid from 0 to 2; the default 0 filters
	 * on createTime.
	 */
	private int dateType;

	public RequestPayoutParam() {
		hql = "";
		params = new HashMap<String, Object>();
	}

	public String getHQLCondition() {
		return hql;
	}

	@JSON(serialize = false)
	public Object getObject() {
		if (businessID != null) {
			hql += " and model.order.id =:businessID";
			params.put("businessID", businessID);
		}

		// Substring match: name "abc" binds "%abc%".
		if (name != null && name.length() > 0) {
			hql += " and model.name like :name";
			params.put("name", "%" + name + "%");
		}
		if (status != null) {
			hql += " and model.status =:status";
			params.put("status", status);
		}

		if (type != null) {
			hql += " and model.type =:type";
			params.put("type", type);
		}
		if (creator != null) {
			hql += " and model.creator =:creator";
			params.put("creator", creator);
		}

		if (beforeDate != null) {
			// e.g. dateType 2 gives " and model.closeTime >=:beforeDate"; a value outside 0 to 2
			// throws ArrayIndexOutOfBoundsException. Both bounds are inclusive.
			hql += " and model." + DATE_TYPE_ARRAY[dateType] + " >=:beforeDate";
			params.put("beforeDate", beforeDate);
		}

		if (afterDate != null) {
			hql += " and model." + DATE_TYPE_ARRAY[dateType] + " <=:afterDate";
			params.put("afterDate", afterDate);
		}
		if (beforeReturnDate != null) {
			hql += " and model.returnDate >=:beforeReturnDate";
			params.put("beforeReturnDate", beforeReturnDate);
		}

		if (afterReturnDate != null) {
			hql += " and model.returnDate <=:afterReturnDate";
			params.put("afterReturnDate", afterReturnDate);
		}

		if (org != null) {
			// Matches orders whose organization is org itself or has org as its direct parent;
			// only one parent level is checked, so deeper descendants are not matched.
			hql += " and (model.order.organization =:org or model.order.organization.parent =:org)";
			params.put("org", org);
		}
		if (providerOrganization != null) {
			// Same one-level rule as for org: the provider organization itself or one whose direct
			// parent it is.
			hql += " and (model.providerOrganization =:providerOrganization or model.providerOrganization.parent =:providerOrganization)";
			params.put("providerOrganization", providerOrganization);
		}
		// An empty string, like null, adds no contract condition.
		if (contractSerialNumber != null && contractSerialNumber.length() > 0) {
			hql += " and model.order.contractCode =:contractSerialNumber";
			params.put("contractSerialNumber", contractSerialNumber);
		}
		return null;
	}

	public void begin() {
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	public void end() {
		hql = "";
		params = null;
		businessID = null;
		name = "";
		status = null;
		type = null;
		creator = null;
		beforeDate = null;
		afterDate = null;
		afterReturnDate = null;
		beforeReturnDate = null;
		org = null;
		providerOrganization = null;
		contractSerialNumber = "";
	}

	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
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

	public java.util.Date getBeforeDate() {
		return beforeDate;
	}

	public void setBeforeDate(java.util.Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	public java.util.Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(java.util.Date afterDate) {
		// Stores the result of postponeEndDate rather than the argument itself; setAfterReturnDate
		// does the same for the return-date upper bound.
		this.afterDate = postponeEndDate(afterDate);
	}

	@Override
	public String toString() {
		return "OrderPaymentParam [name=" + name + ", status=" + status
				+ ", type=" + type + ", creator=" + creator + "]";
	}

	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
	}

	public int getDateType() {
		return dateType;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public Organization getProviderOrganization() {
		return providerOrganization;
	}

	public void setProviderOrganization(Organization providerOrganization) {
		this.providerOrganization = providerOrganization;
	}

	public java.util.Date getBeforeReturnDate() {
		return beforeReturnDate;
	}

	public void setBeforeReturnDate(java.util.Date beforeReturnDate) {
		this.beforeReturnDate = beforeReturnDate;
	}

	public java.util.Date getAfterReturnDate() {
		return afterReturnDate;
	}

	public void setAfterReturnDate(java.util.Date afterReturnDate) {
		this.afterReturnDate = postponeEndDate(afterReturnDate);
	}

	public String getContractSerialNumber() {
		return contractSerialNumber;
	}

	public void setContractSerialNumber(String contractSerialNumber) {
		this.contractSerialNumber = contractSerialNumber;
	}

	public Long getBusinessID() {
		return businessID;
	}

	public void setBusinessID(Long businessID) {
		this.businessID = businessID;
	}
}
