/*
 * Collects optional order-change filters and turns them into an HQL where-clause plus named
 * parameters for a paged query over an entity aliased model. begin() resets the clause to "where
 * 1=1" with a fresh map, then getObject() appends one " and ..." condition and one parameter for
 * each filter that is set. getHQLCondition() and getParams() hand both results to the query code,
 * and end() clears the clause, the map and the filters so the object can be reused.
 */
package gira.domain.param;

import gira.domain.PageParam;
import gira.domain.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class OrderChangeParam extends PageParam {
	/**
	 * An empty or null name adds no condition. Every other filter is skipped only when it is null.
	 */
	private String name = "";
	private Integer status = null;
	private Integer type = null;
	private User creator = null;
	private Date beforeDate = null;
	private Date afterDate = null;

	public OrderChangeParam() {
		hql = "";
		params = new HashMap<String, Object>();
	}

	public String getHQLCondition() {
		return this.hql;
	}

	/**
	 * Struts2 JSON serialization calls getters, so excluding this one stops serialization from
	 * appending clauses to hql again. The method returns null; its work is the side effect on hql
	 * and params. For example, name "abc" and status 2 after begin() give "where 1=1 and
	 * model.name like :name and model.status =:status", with name bound to "%abc%".
	 */
	@JSON(serialize = false)
	public Object getObject() {
		if (this.name != null && this.name.length() > 0) {
			this.hql += " and model.name like :name";
			params.put("name", "%" + name + "%");
		}
		if (this.status != null) {
			this.hql += " and model.status =:status";
			params.put("status", status);
		}
		if (this.type != null) {
			this.hql += " and model.type =:type";
			params.put("type", type);
		}
		if (this.creator != null) {
			this.hql += " and model.creator =:creator";
			params.put("creator", creator);
		}
		// beforeDate is the inclusive lower bound on updateTimeStamp and afterDate the inclusive
		// upper bound.
		if (this.beforeDate != null) {
			this.hql += " and model.updateTimeStamp >=:beforeDate";
			params.put("beforeDate", beforeDate);
		}
		if (this.afterDate != null) {
			this.hql += " and model.updateTimeStamp <=:afterDate";
			params.put("afterDate", afterDate);
		}
		return null;
	}

	/**
	 * Must run before getHQLCondition() or getParams(). Resetting first keeps repeated calls from
	 * piling up duplicate clauses.
	 */
	public void begin() {
		this.hql = "where 1=1";
		this.params = new HashMap<String, Object>();
		getObject();
	}

	/**
	 * After this call, getParams() returns null until begin() runs again.
	 */
	public void end() {
		this.hql = "";
		this.params = null;
		this.name = "";
		this.status = null;
		this.type = null;
		this.creator = null;
		this.beforeDate = null;
		this.afterDate = null;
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

	public Date getBeforeDate() {
		return beforeDate;
	}

	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

	public Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}

	@Override
	public String toString() {
		return "OrderChangeParam [name=" + name + ", status=" + status + ", type=" + type + ", creator=" + creator
				+ "]";
	}

}
