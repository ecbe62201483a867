/*
 * Converts trip item search criteria into an HQL condition and a named-parameter map. begin() sets
 * "where 1=1", builds a new map and calls getObject(), which appends an " and ..." clause for each
 * criterion that is set and stores its value under the matching name. getHQLCondition() and
 * getParams() return the pair; end() clears the query state and resets every criterion to its
 * default. Call begin() before reading the condition, since getObject() only appends.
 */
package gira.domain.param;

import gira.domain.Day;
import gira.domain.PageParam;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class ItemParam extends PageParam {

	private String description = "";
	private Date endTime = null;
	private Date startTime = null;
	private Date afterTravelDate = null;
	private Date beforeTravelDate = null;
	/**
	 * A primitive float cannot be null, so zero stands for "no price filter".
	 */
	private float price = 0;
	private Integer status = null;
	private Day day = null;

	/**
	 * Empty condition and map keep the getters non-null before begin() runs.
	 */
	public ItemParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}

	@Override
	public String getHQLCondition() {
		return hql;
	}

	@Override
	@JSON(serialize = false)
	public Object getObject() {
		if (description != null && description.length() > 0) {
			hql = hql + " and model.description=:description";
			params.put("description", description);
		}
		// startTime bounds the item's start from below and endTime bounds its end from above, so
		// only items lying inside the window match.
		if (startTime != null) {
			hql = hql + " and model.startTime>=:startTime";
			params.put("startTime", startTime);
		}
		if (endTime != null) {
			hql = hql + " and model.endTime<=:endTime";
			params.put("endTime", endTime);
		}
		if (status != null) {
			hql = hql + " and model.status=:status";
			params.put("status", status);
		}else{
			hql = hql + " and model.status>=0";
		}
		if (day != null) {
			hql = hql + " and model.day=:day";
			params.put("day", day);
		}
		// beforeTravelDate is the lower bound on the travel date and afterTravelDate the upper
		// one.
		if (beforeTravelDate != null) {
			hql = hql + " and model.travelDate>=:beforeTravelDate";
			params.put("beforeTravelDate", beforeTravelDate);
		}
		if (afterTravelDate != null) {
			hql = hql + " and model.travelDate<=:afterTravelDate";
			params.put("afterTravelDate", afterTravelDate);
		}
		// Only a positive price adds a clause, and it then requires an exact match, so 0 or a
		// negative value applies no price filter.
		if (price > 0) {
			hql = hql + " and model.price=:price";
			params.put("price", price);
		}
		return null;
	}

	@Override
	public void begin() {
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	@Override
	public void end() {
		hql = "";
		params = null;
		description = "";
		endTime = null;
		startTime = null;
		status = null;
		day = null;
		// Restoring 0 turns the price filter off again.
		price = 0;
		afterTravelDate = null;
		beforeTravelDate = null;
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}

	@Override
	public String toString() {
		// Only description, times and the query pair are printed, not status, day, price or travel
		// dates.
		return "ItemParam [description=" + description + ", startTime=" + startTime + ", endTime=" + endTime + ", hql="
				+ hql + ", params=" + params + "]";
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * The Day is left out of JSON output, though it is still used for filtering.
	 */
	@JSON(serialize = false)
	public Day getDay() {
		return day;
	}

	public void setDay(Day day) {
		this.day = day;
	}

	public Date getBeforeTravelDate() {
		return beforeTravelDate;
	}

	public void setBeforeTravelDate(Date beforeTravelDate) {
		this.beforeTravelDate = beforeTravelDate;
	}

	public Date getAfterTravelDate() {
		return afterTravelDate;
	}

	public void setAfterTravelDate(Date afterTravelDate) {
		this.afterTravelDate = afterTravelDate;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

}
