/*
 * Collects optional criteria for community group queries and turns them into an HQL where-clause
 * fragment with matching named parameters. begin assigns "where 1=1", replaces the parameter map
 * and runs getObject. getObject adds an exact-match "and" clause and a binding for every set
 * field. Callers then read getHQLCondition and getParams. end blanks the fragment, drops the map
 * and resets every criterion to its initial value.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class CommunityGroupParam extends PageParam {
    /**
     * A blank string or null means the field is not filtered on.
     */
    private String uuid = "";
    private String name = "";
    private Integer status = null;
    private String comments = "";
    private String tag = "";
    private String description = "";
    private String props = "";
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

    public CommunityGroupParam() {
        this.hql = "";
        this.params = new HashMap<String, Object>();
    }

    public String toString() {
        // Includes hql and params, so a log line written after begin shows the built fragment and
        // its bindings.
        return "CommunityGroupParam [uuid=" + this.uuid + ", name=" + this.name + ", status=" + this.status + ", comments=" + this.comments + ",tag=" + this.tag + ", description=" + this.description + ",hql=" + this.hql + ", params=" + this.params + "]";
    }

    public String getHQLCondition() {
        return this.hql;
    }

    /**
     * Always returns null. The annotation keeps the Struts2 JSON serializer from calling it as a
     * getter.
     */
    @JSON(serialize = false)
    public Object getObject() {
        if ((this.uuid != null) && (this.uuid.length() > 0)) {
            this.hql += " and model.uuid=:uuid";
            this.params.put("uuid", this.uuid);
        }

        // Name is matched exactly here, with no % wildcards.
        if ((this.name != null) && (this.name.length() > 0)) {
            this.hql += " and model.name=:name";
            this.params.put("name", this.name);
        }

        // When no status is given, rows with a negative status are still excluded, because
        // "model.status>=0" is added without a parameter. With status 2, the clause is
        // "model.status=:status" bound to 2 instead.
        if (this.status != null) {
            this.hql += " and model.status=:status";
            this.params.put("status", this.status);
        } else {
            this.hql += " and model.status>=0";
        }
        if ((this.comments != null) && (this.comments.length() > 0)) {
            this.hql += " and model.comments=:comments";
            this.params.put("comments", this.comments);
        }
        if ((this.tag != null) && (this.tag.length() > 0)) {
            this.hql += " and model.tag=:tag";
            this.params.put("tag", this.tag);
        }
        if ((this.description != null) && (this.description.length() > 0)) {
            this.hql += " and model.description=:description";
            this.params.put("description", this.description);
        }

        if ((this.props != null) && (this.props.length() > 0)) {
            this.hql += " and model.props=:props";
            this.params.put("props", this.props);
        }

        // Matches only this exact organization, not its children.
        if (this.organization != null) {
            this.hql += " and model.organization=:organization";
            this.params.put("organization", this.organization);
        }
        return null;
    }

    /**
     * Assigns rather than appends, so text from an earlier begin is discarded. With only tag "x"
     * set, hql becomes "where 1=1 and model.status>=0 and model.tag=:tag" and params becomes
     * {tag=x}.
     */
    public void begin() {
        this.hql = "where 1=1";
        this.params = new HashMap<String, Object>();
        getObject();
    }

    /**
     * After this, params is null until the next begin creates a new map.
     */
    public void end() {
        this.hql = "";
        this.params = null;
        this.uuid = "";
        this.name = "";
        this.status = null;
        this.comments = "";
        this.tag = "";
        this.description = "";
        this.props = "";
        this.organization = null;
    }

    @JSON(serialize = false)
    public Map<String, Object> getParams() {
        return this.params;
    }
    public String getProps() {
        return props;
    }
    public void setProps(String props) {
        this.props = props;
    }

}
