/*
 * Builds an HQL filter fragment and its named parameters for commodity queries from whichever
 * criteria fields are set. A caller fills the fields through the setters and then calls begin.
 * begin starts the fragment with " where 1=1 " and runs getObject, which appends one "and" clause
 * and one binding for each non-empty criterion. The caller then reads getHQLCondition and
 * getParams. end clears the fragment, the map and most criteria so the instance can be reused.
 */
package gira.domain.param;

import gira.domain.Location;
import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class CommodityParam extends PageParam {

    /**
     * An empty string and null both mean "no filter", because getObject skips a string field that
     * is null or has length zero.
     */
    private String name = "";
    private String comment = "";
    private String description = "";
    private Organization organization;
    private Integer status;
    private Integer type;
    private Long serviceProviderId = null;
    private Location location =null;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Long getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(Long serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    /**
     * The fragment starts empty because begin appends to it rather than assigning it.
     */
    public CommodityParam() {
        this.hql = "";
        this.params = new HashMap<String, Object>();
    }

    public String toString() {
        return "CommodityParam [name=" + this.name + ", comment=" + this.comment + ", description=" + this.description + "]";
    }

    public String getHQLCondition() {
        return this.hql;
    }

    /**
     * Always returns null. Its work is the side effect on hql and params, and the annotation keeps
     * the Struts2 JSON serializer from calling it as a getter.
     */
    @JSON(serialize = false)
    public Object getObject() {
        // Name is a substring match, so "tea" is bound as "%tea%". With name "tea" and status 1,
        // begin leaves hql as " where 1=1  and model.name like :name and model.status=:status" and
        // params as {name=%tea%, status=1}.
        if ((this.name != null) && (this.name.length() > 0)) {
            this.hql += " and model.name like :name";
            this.params.put("name", "%" + this.name + "%");
        }

        if ((this.comment != null) && (this.comment.length() > 0)) {
            this.hql += " and model.comment=:comment";
            this.params.put("comment", this.comment);
        }

        if ((this.description != null) && (this.description.length() > 0)) {
            this.hql += " and model.description=:description";
            this.params.put("description", this.description);
        }

        if (this.type != null) {
            this.hql += " and model.type=:type";
            this.params.put("type", this.type);
        }

        if (this.status != null) {
            this.hql += " and model.status=:status";
            this.params.put("status", this.status);
        }

        // Matches rows owned by the given organization or by one of its direct children, one level
        // deep only. Both sides share one parameter.
        if (this.organization != null) {
            this.hql += " and ( model.organization=:organization or model.organization.parent=:organization )";
            this.params.put("organization", this.organization);
        }

        if (this.serviceProviderId != null) {
            this.hql += " and model.serviceProvider.id = :serviceProviderId";
            this.params.put("serviceProviderId", this.serviceProviderId);
        }

        // Keeps rows whose locations collection contains the given location.
        if (this.location != null) {
            this.hql += " and ( :location in elements(model.locations))";
            this.params.put("location", this.location);
        }
        
        return null;
    }

    /**
     * Relies on hql being empty, as the constructor or end leaves it. The map is replaced before
     * getObject fills it.
     */
    public void begin() {
        this.hql += " where 1=1 ";
        this.params = new HashMap<String, Object>();

        getObject();
    }

    /**
     * status and type are not reset here, so they keep their values into the next query.
     */
    public void end() {
        this.hql = "";
        this.params = null;
        this.name = "";
        this.description = "";
        this.comment = "";
        this.organization = null;
        this.location = null;
        this.serviceProviderId = null;
    }

    @JSON(serialize = false)
    public Map<String, Object> getParams() {
        return this.params;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
