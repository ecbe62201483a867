/*
 * Extends message search parameters with an organization filter, appended after the conditions the
 * parent's getObject() adds. Setting an organization matches messages of that organization,
 * messages with no organization, and messages of its parent organization.
 */
package gira.domain.param;

import gira.domain.Organization;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 系统消息参数
 * 
 */
public class SystemMessageParam extends MessageParam
{
	private Organization organization = null;

	public String getHQLCondition()
	{
		return hql;
	}

	@JSON(serialize = false)
	public Object getObject()
	{
		super.getObject();
		if (organization != null)
		{
			hql += " and (model.organization =:organization or model.organization=null or model.organization =:parentOrganization)";
			params.put("organization", organization);
			params.put("parentOrganization", organization.getParent());
		}
		return null;
	}

	public void begin()
	{
		super.begin();
		// Reset after super.begin(), so the clause and map are rebuilt from "where 1=1" by this
		// class's getObject().
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	public void end()
	{
		super.end();
		hql = "";
		params = null;
		organization = null;
	}

	@JSON(serialize = false)
	public Map<String, Object> getParams()
	{
		return params;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public void setOrganization(Organization organization)
	{
		this.organization = organization;
	}

}
