/*
 * Builds the HQL where-clause and parameter map for searching user groups by identifier, name,
 * status, text fields and organization. begin resets the clause to "where 1=1" with an empty map
 * and calls getObject, which appends one condition per set filter. getHQLCondition and getParams
 * expose the result. end clears the clause, drops the map and restores every filter default.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 用户组查询参数
 */
public class UserGroupParam extends PageParam{
    /**
     * String filters default to "" and are skipped while empty; only name is a substring match,
     * and the rest compare exactly.
     */
    private String uuid = "";
    private String name = "";
    private Integer status=null;
    private String comments = "";
    private String tag = "";
    private String description="";
    private String props="";
    private Organization organization = null;
    

    public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	

	public Organization getOrganization() {
		return organization;
	}

	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	public UserGroupParam() {
        super();
        hql = "";
        params = new HashMap<String, Object>();
    }

    @Override
    public String toString() {
        // Includes the built clause and parameters, so after begin its output shows the query
        // about to run.
        return "UserGroupParam [uuid="+uuid+", name=" + name + ", status=" + status
                + ", comments="+comments+",tag="+tag+", description="+description+",hql=" + hql+", params=" + params +"]";
    }

    @Override
    public String getHQLCondition() {
        return hql;
    }

    @Override
    @JSON(serialize = false)
    public Object getObject() {
    	if (uuid != null && uuid.length() > 0) {
            hql += " and model.uuid=:uuid";
            params.put("uuid", uuid);
        }
        if (name != null && name.length() > 0) {
            hql += " and model.name like:name";
            params.put("name", "%" + name + "%");
        }
        // With no status set, groups with a negative status are hidden; a non-null status is
        // matched exactly instead, negative values included.
        if (status != null) {
            hql += " and model.status=:status";
            params.put("status", status);
        }else{
            hql += " and model.status>=0";
        }
        if (comments != null && comments.length() > 0) {
            hql += " and model.comments=:comments";
            params.put("comments", comments);
        }
        if (tag != null && tag.length()>0) {
            hql += " and model.tag=:tag";
            params.put("tag", tag);
        }
        if (description != null && description.length()>0) {
            hql += " and model.description=:description";
            params.put("description", description);
        }
        if (props != null && props.length()>0) {
            hql += " and model.props=:props";
            params.put("props", props);
        }
        if (organization != null) {
			// Matches groups owned by the organization or by one of its direct child
			// organizations, one level down only; the same parameter fills both sides.
			hql += " and ( model.organization=:organization or model.organization.parent=:organization )";
			params.put("organization", organization);
		}
 
        return null;
    }

    @Override
    public void begin() {
        // Resetting before getObject matters because getObject only appends; without it, a second
        // query would carry the first one's conditions.
        hql = "where 1=1";
        params = new HashMap<String, Object>();
        getObject();
    }

    @Override
    public void end() {
        hql = "";
        // getParams returns null after this until the next begin.
        params = null;
        this.uuid = "";
        this.name = "";
        this.status = null;
        this.comments = "";
        this.tag = "";
        this.description = "";
        this.props = "";
        this.organization = null;
    }

    @Override
    @JSON(serialize = false)
    public Map<String, Object> getParams() {
        return params;
    }

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}
	
	
}
