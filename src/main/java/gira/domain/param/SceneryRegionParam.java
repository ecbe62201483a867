/*
 * Gathers filters for scenic-region searches and builds an HQL where clause with named parameters
 * from them. begin() resets the clause to "where 1=1" and creates a fresh map. It then calls
 * getObject(), which appends a condition for each filter that is set. getHQLCondition() and
 * getParams() return the pieces. regionId and grade are the only fields marked for Gson and Simple
 * XML mapping.
 */
package gira.domain.param;

import com.google.gson.annotations.Expose;

import gira.domain.PageParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class SceneryRegionParam extends PageParam implements Serializable
{

	@Expose
	@Element(required = false)
	private Long regionId;

	/**
	 * Null means no ticket filter; setTicket takes a primitive float, so once set through it the
	 * filter stays on until end() clears it.
	 */
	private Float ticket = null;

	private String tickectRemark = "";

	private String web = "";

	private String fax = "";

	private String phone = "";

	private String address = "";

	private String name = "";

	@Expose
	@Element(required = false)
	private Integer grade = null;

	public SceneryRegionParam()
	{
		hql = "";
		params = new HashMap<String, Object>();
	}

	@Override
	public String toString()
	{
		return "SceneryRegionParam [ticket=" + ticket + ", tickectRemark=" + tickectRemark
				+ ",web=" + web + ", fax=" + fax + ",phone=" + phone
				+ ", hql=" + hql + ", params=" + params + "]";
	}

	public String getHQLCondition()
	{
		return hql;
	}

	@JSON(serialize = false)
	public Object getObject()
	{
		if (ticket != null)
		{
			hql += " and model.ticket=:ticket";
			params.put("ticket", ticket);
		}
		if (tickectRemark != null && tickectRemark.length() > 0)
		{
			hql += " and model.tickectRemark like:tickectRemark";
			// Unlike name, the value is bound without added % wildcards, so the like uses the
			// pattern exactly as given.
			params.put("tickectRemark", tickectRemark);
		}
		if (web != null && web.length() > 0)
		{
			hql += " and model.web=:web";
			params.put("web", web);
		}
		if (fax != null && fax.length() > 0)
		{
			hql += " and model.fax=:fax";
			params.put("fax", fax);
		}
		if (phone != null && phone.length() > 0)
		{
			hql += " and model.phone=:phone";
			params.put("phone", phone);
		}
		if (grade != null )
		{
			hql += " and model.grade=:grade";
			params.put("grade", grade);
		}
		if (address != null && address.length() > 0)
		{
			hql += " and model.address=:address";
			params.put("address", address);
		}
		if (name != null && name.length() > 0)
		{
			hql += " and model.name like:name";
			// name "lake" binds "%lake%" for a substring match.
			params.put("name", "%" + name + "%");
		}

		if (regionId != null)
		{
			// Matches a region whose parent, grandparent or great-grandparent id equals regionId,
			// so places up to three levels below the region are found.
			hql += " and (model.parent.id=:regionId or model.parent.id=:regionId or "
					+ "model.parent.parent.id=:regionId or model.parent.parent.parent.id=:regionId)";
			params.put("regionId", regionId);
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
	 * Resets every filter except regionId, which keeps its value into the next begin().
	 */
	public void end()
	{
		hql = "";
		params = null;
		ticket = null;
		tickectRemark = "";
		web = "";
		fax = "";
		phone = "";
		address = "";
		name = "";
		grade = null;
	}

	@JSON(serialize = false)
	public Map<String, Object> getParams()
	{
		return params;
	}

	public float getTicket()
	{
		// Returns 0 when no ticket filter is set, so a 0 from this getter does not tell an unset
		// filter apart from a ticket of 0.
		return ticket == null ? 0f : ticket;
	}

	public void setTicket(float ticket)
	{
		this.ticket = ticket;
	}

	public String getTickectRemark()
	{
		return tickectRemark;
	}

	public void setTickectRemark(String tickectRemark)
	{
		this.tickectRemark = tickectRemark;
	}

	public String getWeb()
	{
		return web;
	}

	public void setWeb(String web)
	{
		this.web = web;
	}

	public String getFax()
	{
		return fax;
	}

	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public Integer getGrade()
	{
		return grade;
	}

	public void setGrade(Integer grade)
	{
		this.grade = grade;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getRegionId()
	{
		// Returns 0 when regionId is null, with the same ambiguity as getTicket().
		return regionId == null ? 0L : regionId;
	}

	public void setRegionId(long regionId)
	{
		this.regionId = regionId;
	}
}
