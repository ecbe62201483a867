/*
 * Builds the HQL condition and named parameters for searching payment requests by account, date
 * range and status. begin() starts the clause at "where 1=1" with a fresh map and calls
 * getObject(), which appends a condition for each non-null filter. getHQLCondition() and
 * getParams() then return the pieces for the query. dateType picks which date property the range
 * applies to.
 */
package gira.domain.param;

import gira.domain.Account;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 请款查询
 */
public class RequestAmountParam extends PageParam
{
	/** 日期类型:申请日期 */
	public static final int DATE_TYPE_APPLY = 0;

	/** 日期类型:确认日期 */
	public static final int DATE_TYPE_CONFIRM = 1;

	/** 日期类型名称 */
	public static final String[] DATE_TYPE_ARRAY =
	{
		"applyTime", "confirmTime"
	};

	/** 日期类型 */
	private int dateType;
	
	/** 当前的机构 */
	private Integer organizationId = null;
	
	/** 查询起始时间 */
	private java.util.Date beforeDate = null;

	/** 查询截至时间 */
	private java.util.Date afterDate = null;

	/** 账户 */
	private Account account = null;

	/** 状态 */
	private Integer status = null;

	public RequestAmountParam()
	{
		hql = "";
		params = new HashMap<String, Object>();
	}

	@Override
	public String getHQLCondition()
	{
		return hql;
	}

	@JSON(serialize = false)
	public Object getObject()
	{
		// Conditions are appended to hql rather than replacing it, so getObject() is meant to run
		// through begin(), which resets hql and params first.
		if (account != null)
		{
			hql += " and model.account=:account ";
			params.put("account", account);
		}
		if (beforeDate != null)
		{
			// dateType indexes DATE_TYPE_ARRAY, so only 0 or 1 are valid; e.g. dateType 1 gives "
			// and model.confirmTime >=:beforeDate", and any other value throws
			// ArrayIndexOutOfBoundsException. Both bounds are inclusive.
			hql += " and model." + DATE_TYPE_ARRAY[dateType] + " >=:beforeDate";
			params.put("beforeDate", beforeDate);
		}
		if (afterDate != null)
		{
			hql += " and model." + DATE_TYPE_ARRAY[dateType] + " <=:afterDate";
			params.put("afterDate", afterDate);
		}
		if (status != null)
		{
			hql += " and model.status =:status";
			params.put("status", status);
		}
		return null;
	}

	public void begin()
	{
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	/**
	 * Clears the clause, sets params to null and resets organizationId, the dates and status;
	 * account and dateType keep their values for the next begin().
	 */
	public void end()
	{
		hql = "";
		params = null;
		organizationId = null;
		beforeDate = null;
		afterDate = null;
		status = null;
	}

	@JSON(serialize = false)
	public Map<String, Object> getParams()
	{
		return params;
	}

	public java.util.Date getBeforeDate()
	{
		return beforeDate;
	}

	public void setBeforeDate(java.util.Date beforeDate)
	{
		this.beforeDate = beforeDate;
	}

	public java.util.Date getAfterDate()
	{
		return afterDate;
	}

	public void setAfterDate(java.util.Date afterDate)
	{
		this.afterDate = afterDate;
	}

	public Account getAccount()
	{
		return account;
	}

	public void setAccount(Account account)
	{
		this.account = account;
	}

	@Override
	public String toString()
	{
		return "AccountTransactionParam [beforeDate=" + beforeDate
				+ ", afterDate=" + afterDate + ", status=" + status
				+ ", account=" + account + "]";
	}

	public int getDateType()
	{
		return dateType;
	}

	public void setDateType(int dateType)
	{
		this.dateType = dateType;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Integer getOrganizationId()
	{
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId)
	{
		this.organizationId = organizationId;
	}

}
