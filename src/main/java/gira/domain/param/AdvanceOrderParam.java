/*
 * Builds the HQL condition and parameters for searching orders by name, status, creator, buying or
 * provider organization, and a date range over a chosen timestamp field. Callers set the fields,
 * call begin() to rebuild the clause through getObject, read the results, then call end() to clear
 * them. dateType selects which order timestamp the range bounds apply to.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;
import gira.domain.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class AdvanceOrderParam extends PageParam{
	public static final int DATE_TYPE_CREATE = 0;
	public static final int DATE_TYPE_PROCESS = 1;
	public static final int DATE_TYPE_PAY = 2;
	public static final int DATE_TYPE_REFUNDING = 3;
	public static final int DATE_TYPE_REFUND = 4;
	public static final int DATE_TYPE_SETTLE = 5;
	/**
	 * Indexed by dateType, so the DATE_TYPE_ values must match positions here; e.g. DATE_TYPE_PAY
	 * of 2 selects payTime.
	 */
	public static final String[] DATE_TYPE_ARRAY = {"createTime", "processTime", "payTime",
		"refundingTime", "refundTime", "settleTime"};
	
	private int dateType;
	private Date beforeDate = null;
	private Date afterDate = null;
	private String name = null;
	private Integer status = null;
	private User creator = null; 
	private Organization organization = null; 
	private Organization provider = null; 
	
	public AdvanceOrderParam(){
		hql = "";
		params = new HashMap<String, Object>();
	}
	
	@Override
	public String getHQLCondition(){
		return hql;
	}
	
	@Override
	@JSON(serialize = false)
	public Object getObject(){
		if(name != null){
			hql += " and model.name like :name ";
			params.put("name", "%"+name+"%");
		}
		if(beforeDate != null){
			// The column name is concatenated into the query, so dateType must stay within 0 to 5;
			// with dateType 2 this appends "and model.payTime >=:beforeDate".
			hql += " and model." + DATE_TYPE_ARRAY[dateType] + " >=:beforeDate";
			params.put("beforeDate", beforeDate);
		}
		if(afterDate != null){
			hql += " and model." + DATE_TYPE_ARRAY[dateType] + " <=:afterDate";
			params.put("afterDate", afterDate);
		}
		if(status != null){
			hql += " and model.status =:status";
			params.put("status", status);
		}
		if(organization != null){
			// Matches orders of the organization itself or of organizations whose parent it is,
			// one level down.
			hql += " and (model.organization =:organization or model.organization.parent =:organization)";
			params.put("organization", organization);
		}
		if(provider != null){
			hql += " and model.provider =:provider";
			params.put("provider", provider);
		}
		if(creator != null){
			hql += " and model.creator =:creator";
			params.put("creator", creator);
		}
		return null;
	}
	
	@Override
	public void begin(){
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}
	
	@Override
	public void end(){
		// dateType is not cleared here, so it carries into the next search unless set again.
		hql = "";
		params = null;
		beforeDate = null;
		afterDate = null;
		name = null;
		status = null;
		creator = null;
		organization = null;
		provider = null;
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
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
		// Stores the result of the inherited postponeEndDate, not the raw argument.
		this.afterDate = postponeEndDate(afterDate);
	}

	@Override
	public String toString() {
		return "AdvanceOrderParam [beforeDate=" + beforeDate + ", afterDate="
				+ afterDate + ", status=" + status + ", name=" + name + "]";
	}

	public int getDateType() {
		return dateType;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	public Organization getProvider() {
		return provider;
	}

	public void setProvider(Organization provider) {
		this.provider = provider;
	}

	public void setName(String name) {
		this.name = name;
	}
}
