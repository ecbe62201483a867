/*
 * Builds an HQL where-fragment and its named-parameter map for paging route records, using
 * whichever filter fields a caller has set through the setters. begin() restarts the fragment at
 * "where 1=1" with a fresh map and calls getObject(). getObject() appends one " and model.X..."
 * condition per set filter and binds its value. getHQLCondition() and getParams() then hand the
 * text and map to the query side. end() clears the fragment, drops the map and restores every
 * filter to its default, so the instance is reused by calling begin() again.
 */
package gira.domain.param;

import gira.domain.CommunityGroup;
import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 路线实体类分页参数
 * 
 */
public class JourneyParam extends PageParam{
	/**
	 * 路线名称 
	 */
	private String name = "";
	/**
	 * 路线描述
	 */
	private String description = "";
	/**
	 * 旅行提示
	 */
	private String tips = "";
	/**
	 * 旅行日期下限
	 */
	private Date beforeTravelDate=null;
	/**
	 * 旅行日期上限
	 */
	private Date afterTravelDate=null;
	/**
	 * 路线类型
	 */
	private Integer type=null;
	/**
	 * 状态
	 */
	private Integer status = null;
	/**
	 * 组织
	 */
	private Organization organization = null;
	/**
	 * 销售开始时间
	 */
	private Date startDate = null;
	
	/**
	 * 销售结束时间
	 */
	private Date endDate=null;
	
	/**
	 * 成人价格
	 */
	private float adultPrice=0;
	/**
	 * 儿童价格
	 */
	private float childPrice=0;
	/**
	 * 成人基准价格
	 */
	private float baseAdultPrice=0;
	/**
	 * 儿童基准价格
	 */
	private float baseChildPrice=0;
	
	/**
	 * 出游天数
	 */
	private Integer numberOfDays=null;
	
	/**
	 * 出游晚数
	 */
	private Integer numberOfNights=null;
	
	/**
	 * 所在群组
	 */
	private CommunityGroup group=null;

	/**
	 * The fragment and map start empty, so getHQLCondition() before begin() returns "" and
	 * getParams() returns an empty map.
	 */
	public JourneyParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}

	@Override
	public String getHQLCondition() {
		return hql;
	}

	/**
	 * Returns null, because its work is the side effect of appending to hql and params. It appends
	 * again on every call, so a second call without begin() repeats each clause. The JSON
	 * annotation stops the Struts2 JSON plugin from calling this getter during serialization,
	 * which would otherwise grow the fragment.
	 */
	@Override
	@JSON(serialize = false)
	public Object getObject() {
		// Name is a substring match: "lake" binds ":name" to "%lake%". A null or empty name adds
		// no clause.
		if (name != null && name.length() > 0) {
			hql += " and model.name like:name";
			params.put("name", "%" + name + "%");
		}

		// Description and tips are compared for equality, not as substrings like name.
		if (description != null && description.length() > 0) {
			hql += " and model.description=:description";
			params.put("description", description);
		}

		if (tips != null && tips.length() > 0) {
			hql += " and model.tips=:tips";
			params.put("tips",tips);
		}

		if(type!=null){
			hql+=" and model.type=:type";
			params.put("type", type);
		}
		
		if (beforeTravelDate != null) {
			hql += " and model.travelDate>=:beforeTravelDate";
			params.put("beforeTravelDate", beforeTravelDate);
		}
		
		if (afterTravelDate != null) {
			hql += " and model.travelDate<=:afterTravelDate";
			params.put("afterTravelDate", afterTravelDate);
		}

		// With no status set, only rows with status 0 or above are returned. A set status,
		// negative included, replaces that floor with an exact match.
		if (status != null) {
			hql += " and model.status=:status";
			params.put("status", status);
		}else{
			hql += " and model.status>=0";
		}

		if (organization != null) {
			hql += " and model.organization=:organization";
			params.put("organization", organization);
		}

		if (startDate != null) {
			hql += " and model.startDate>=:startDate";
			params.put("startDate", startDate);
		}

		if (endDate != null) {
			hql += " and model.endDate>=:endDate";
			params.put("endDate", endDate);
		}
		
		// Prices are primitive floats that default to 0, so 0 or a negative value means no filter.
		// A set price must equal the stored one exactly, so 199.0 matches only 199.0.
		if(adultPrice>0){
			hql += " and model.adultPrice=:adultPrice";
			params.put("adultPrice", adultPrice);
		}
		
		if(childPrice>0){
			hql += " and model.childPrice=:childPrice";
			params.put("childPrice", childPrice);
		}
		
		if(baseAdultPrice>0){
			hql += " and model.baseAdultPrice=:baseAdultPrice";
			params.put("baseAdultPrice", baseAdultPrice);
		}
		
		if(baseChildPrice>0){
			hql += " and model.baseChildPrice=:baseChildPrice";
			params.put("baseChildPrice", baseChildPrice);
		}
		
		// Day and night counts are Integer, so null leaves them unfiltered while 0 still adds a
		// condition.
		if(numberOfDays!=null){
			hql += " and model.numberOfDays=:numberOfDays";
			params.put("numberOfDays",numberOfDays);
		}
		
		if(numberOfNights!=null){
			hql += " and model.numberOfNights=:numberOfNights";
			params.put("numberOfNights", numberOfNights);
		}
		
	
		 if(group!=null){
			 hql+=" and model.group=:group";
			 params.put("group", group);
		 }

		return null;
	}

	/**
	 * Must run before getHQLCondition() or getParams() are read. Starting from "where 1=1" lets
	 * every appended condition begin with " and", whatever filters are set. For example, with only
	 * name "lake" set, the fragment becomes "where 1=1 and model.name like:name and
	 * model.status>=0".
	 */
	@Override
	public void begin() {
		hql = "where 1=1";
		params = new HashMap<String,Object>();
		getObject();
	}

	@Override
	public void end() {
		hql = "";
		params = null;
		// 重设参数为初始状态
		name = "";
		description = "" ;
		tips = "";
		beforeTravelDate = null;
		afterTravelDate = null;
		type=null;
		status = null;
		organization = null;
		startDate = null;
		endDate = null;
		adultPrice=0;
		childPrice=0;
		baseAdultPrice=0;
		baseChildPrice=0;
		numberOfDays=null;
		 numberOfNights=null;
		 group=null;
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		// Returns the map itself rather than a copy, so it reflects any later getObject() call.
		return params;
	}

	@Override
	public String toString() {
		return "JourneyParam [name=" + name + ", description=" + description
				+ ", tips=" + tips + ", beforeTravelDate=" + beforeTravelDate
				+ ", afterTravelDate=" + afterTravelDate + ", type=" + type
				+ ", status=" + status + ", organization="
				+ "" + ", startDate=" + startDate + ", endDate="
				+ endDate + ", adultPrice=" +
				 adultPrice + ", childPrice="+childPrice+
				 ", baseAdultPrice=" + baseAdultPrice +
				 ", baseChildPrice=" + baseChildPrice + ", numberOfDays="
				+ numberOfDays + ", numberOfNights=" + numberOfNights
				+ ", group=" + "" + "]";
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

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public float getAdultPrice() {
		return adultPrice;
	}

	public void setAdultPrice(float adultPrice) {
		this.adultPrice = adultPrice;
	}

	public float getChildPrice() {
		return childPrice;
	}

	public void setChildPrice(float childPrice) {
		this.childPrice = childPrice;
	}

	public float getBaseAdultPrice() {
		return baseAdultPrice;
	}

	public void setBaseAdultPrice(float baseAdultPrice) {
		this.baseAdultPrice = baseAdultPrice;
	}

	public float getBaseChildPrice() {
		return baseChildPrice;
	}

	public void setBaseChildPrice(float baseChildPrice) {
		this.baseChildPrice = baseChildPrice;
	}

	public Integer getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(Integer numberOfDays) {
		this.numberOfDays = numberOfDays;
	}

	public Integer getNumberOfNights() {
		return numberOfNights;
	}

	public void setNumberOfNights(Integer numberOfNights) {
		this.numberOfNights = numberOfNights;
	}

	public CommunityGroup getGroup() {
		return group;
	}

	public void setGroup(CommunityGroup group) {
		this.group = group;
	}

}
