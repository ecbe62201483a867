/*
 * PageParam is the base for paged HQL queries. It supplies a condition string, an empty parameter
 * map, hooks that run before and after a query, and a helper that extends an end date.
 */
package gira.domain;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class PageParam {
	/**
	 * HQL语句
	 */
	protected String hql;
	/**
	 * HQL查询参数列表
	 */
	protected Map<String, Object> params;

	/**
	 * @return HQL条件部分
	 */
	public String getHQLCondition() {
		// The always-true 1=1 lets further conditions be appended, each starting with "and",
		// without treating the first one differently.
		return "where 1=1  ";
	}

	/**
	 * @return 默认为null
	 */
	@JSON(serialize = false)
	public Object getObject() {
		return null;
	}

	/**
	 * 在Query执行之前调用
	 */
	public void begin() {
	}

	/**
	 * 在Query执行之后调用
	 */
	public void end() {

	}



	/**
	 * @return HQL查询参数列表
	 */
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return Collections.emptyMap();
	
	}
	
	/**
	 * Adds 24 hours, so an end date at midnight moves to the next midnight and the whole chosen
	 * day is covered. Null is returned unchanged.
	 */
	protected Date postponeEndDate(Date endDate) {
		if (endDate != null) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(endDate);
		cal.add(Calendar.HOUR_OF_DAY, 24);
		endDate = cal.getTime();
		}
		return endDate;
	}
}
