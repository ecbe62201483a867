/*
 * Collects optional region filters and turns them into an HQL where clause plus a named-parameter
 * map for a paged query. Setters fill the filter fields. begin() resets the clause to "where 1=1"
 * and creates a fresh map, then getObject() appends one " and ..." condition for each filter that
 * is set. getHQLCondition() and getParams() return the result, and end() clears the clause and
 * sets the map to null.
 */
package gira.domain.param;

import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class RegionParam extends PageParam
{

	private String uuid = "";
	private String name = "";
	private Integer status = null;
	private String comments = "";
	private String tag = "";
	private Integer type = null;
	private Integer parentid = null;

	public RegionParam()
	{
		hql = "";
		params = new HashMap<String, Object>();
	}

	@Override
	public String toString()
	{
		return "RegionParam [uuid=" + uuid + ", name=" + name + ", status="
				+ status + ", comments=" + comments + ",tag=" + tag + ", hql="
				+ hql + ", params=" + params + "]";
	}

	public String getHQLCondition()
	{
		return hql;
	}

	@JSON(serialize = false)
	public Object getObject()
	{
		// Each call appends to the current hql, so conditions pile up over repeated calls; begin()
		// resets hql and params first so each condition appears once. A blank string, like null,
		// adds no condition.
		if (uuid != null && uuid.length() > 0)
		{
			hql += " and model.uuid=:uuid";
			params.put("uuid", uuid);
		}
		if (name != null && name.length() > 0)
		{
			hql += " and model.name like:name";
			// Wrapped in % on both sides for a substring match, e.g. name "east" binds "%east%".
			params.put("name", "%" + name + "%");
		}
		if (status != null)
		{
			hql += " and model.status=:status";
			params.put("status", status);
		}
		else
		{
			// With no status filter, rows whose status is below zero are still excluded; e.g. only
			// name set gives "where 1=1 and model.name like:name and model.status>=0".
			hql += " and model.status>=0";
		}
		if (comments != null && comments.length() > 0)
		{
			hql += " and model.comments=:comments";
			params.put("comments", comments);
		}
		if (tag != null && tag.length() > 0)
		{
			hql += " and model.tag=:tag";
			params.put("tag", tag);
		}
		if (type != null)
		{
			hql += " and model.type=:type";
			params.put("type", type);
		}
		if (parentid != null)
		{
			// parentid is written into the clause text itself and gets no entry in params.
			hql += " and model.parent.id=" + parentid;
		}
		return null;
	}

	public void begin()
	{
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	public void end()
	{
		hql = "";
		params = null;
	}

	@JSON(serialize = false)
	public Map<String, Object> getParams()
	{
		return params;
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Integer getType()
	{
		return type;
	}

	public void setType(Integer type)
	{
		this.type = type;
	}

	public Integer getParentid()
	{
		return parentid;
	}

	public void setParentid(Integer parentid)
	{
		this.parentid = parentid;
	}

}
