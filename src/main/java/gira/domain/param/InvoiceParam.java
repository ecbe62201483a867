/*
 * Collects invoice search criteria and turns them into an HQL condition with named parameters. The
 * setters store the values, with the three end-date setters passing their argument through
 * postponeEndDate before storing it; begin() then appends " where 1=1 " and calls getObject(),
 * which adds one " and ..." clause and map entry per criterion that is set. getHQLCondition() and
 * getParams() return the result, and end() clears only the query text and map. The criteria
 * themselves stay set across end(), so a reused object keeps filtering by them.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;
import gira.domain.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class InvoiceParam extends PageParam{
	/**
	 * Matches invoices owned by this organization or by an organization whose parent it is.
	 */
	private Organization organization;
	private User user;
	/**
	 * Upper bound on creation time, stored after passing through postponeEndDate.
	 */
	private Date endDate4Apply;

	private Date endDate4Check;
	private Date endDate4Print;
	private String name;
	private String serialNumber;
	private Date startDate4Apply;
	private Date startDate4Check;
	private Date startDate4Print;
	
	private Integer status;
	
	private Integer type;

	public Date getStartDate4Apply() {
		return startDate4Apply;
	}

	public void setStartDate4Apply(Date startDate4Apply) {
		this.startDate4Apply = startDate4Apply;
	}

	public Date getEndDate4Apply() {
		return endDate4Apply;
	}

	public void setEndDate4Apply(Date endDate4Apply) {
		// Only end dates pass through postponeEndDate; start dates are stored exactly as given.
		this.endDate4Apply = postponeEndDate(endDate4Apply);
	}

	public Date getStartDate4Print() {
		return startDate4Print;
	}

	public void setStartDate4Print(Date startDate4Print) {
		this.startDate4Print = startDate4Print;
	}

	public Date getEndDate4Print() {
		return endDate4Print;
	}

	public void setEndDate4Print(Date endDate4Print) {
		this.endDate4Print = postponeEndDate(endDate4Print);
	}

	/**
	 * Empty text and an empty map let the getters return non-null values before begin() runs.
	 */
	public InvoiceParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Date getStartDate4Check() {
		return startDate4Check;
	}

	public void setStartDate4Check(Date startDate4Check) {
		this.startDate4Check = startDate4Check;
	}

	public Date getEndDate4Check() {
		return endDate4Check;
	}

	public void setEndDate4Check(Date endDate4Check) {
		this.endDate4Check = postponeEndDate(endDate4Check);
	}

	@Override
	public String toString() {
		return "ContractParam [name=" + name + "]";
	}


	@Override
	public String getHQLCondition() {
		return hql;
	}

	@Override
	@JSON(serialize = false)
	public Object getObject() {
		if (name != null && name.length() > 0) {
			hql = hql + " and model.name like :name";
			// Wrapping in "%" makes a substring search, so "A1" becomes "%A1%".
			params.put("name", "%" + name + "%");
		}
		if (serialNumber != null && serialNumber.length() > 0) {
			hql = hql + " and model.serialNumber like :serialNumber";
			params.put("serialNumber", "%" + serialNumber + "%");
		}
		
		if (type!=null ) {
			hql = hql + " and model.type=:type";
			params.put("type",type);
		}
		if (status!=null ) {
			hql = hql + " and model.status=:status";
			params.put("status",status);
		}
		if (organization!=null ) {
			// One parameter serves both alternatives, so the organization itself and its direct
			// children both match.
			hql = hql + " and ( model.organization=:organization or model.organization.parent=:organization )";
			params.put("organization",organization);
		}
		// Print, check and creation times each get an optional lower and upper bound, and either
		// side may be left null.
		if (startDate4Print != null) {
			hql = hql + " and model.printTime >=:startDate4Print";
			params.put("startDate4Print", startDate4Print);
		}
		if (endDate4Print != null) {
			hql = hql + " and model.printTime <=:endDate4Print";
			params.put("endDate4Print", endDate4Print);
		}
		if (startDate4Check != null) {
			hql = hql + " and model.checkTime >=:startDate4Check";
			params.put("startDate4Check", startDate4Check);
		}
		if (endDate4Check != null) {
			hql = hql + " and model.checkTime <=:endDate4Check";
			params.put("endDate4Check", endDate4Check);
		}
		if (startDate4Apply != null) {
			hql = hql + " and model.createTime >=:startDate4Apply";
			params.put("startDate4Apply", startDate4Apply);
		}
		if (endDate4Apply != null) {
			hql = hql + " and model.createTime <=:endDate4Apply";
			params.put("endDate4Apply", endDate4Apply);
		}
		return null;
	}

	@Override
	public void begin() {
		// The text is appended, not replaced, so begin() relies on hql being empty, as the
		// constructor and end() leave it; from there a name "x" gives " where 1=1  and model.name
		// like :name" with name "%x%".
		hql = hql + " where 1=1 ";
		params = new HashMap<String, Object>();
		getObject();
	}

	@Override
	public void end() {
		// Unlike other criteria holders, this leaves name, dates, status and the rest untouched.
		hql = "";
		params = null;
	}

	@Override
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



}
