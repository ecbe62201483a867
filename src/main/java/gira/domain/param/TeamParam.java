/*
 * Builds an HQL where-clause and its named-parameter map for searching teams from whichever filter
 * fields are set. begin resets the clause to "where 1=1", gives a fresh map and calls getObject,
 * which appends one " and ..." condition per set filter. getHQLCondition and getParams then hand
 * the result to the caller. end clears the clause, drops the map and puts every filter back to its
 * default so the instance can be reused. The clause and map are inherited fields shared by all
 * these methods, so begin has to run before the other two are read.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 团队查询参数
 */
public class TeamParam extends PageParam{
    /**
     * An empty string counts as unset: getObject filters on name only when its length is above
     * zero, and end restores this default.
     */
    private String name = "";
    private String description = "";
    private String tips = "";
    /**
     * Lower bound on the journey's travel date (>=), while afterTravelDate is the upper bound
     * (<=).
     */
    private Date beforeTravelDate = null;
    private Date afterTravelDate = null;
    private Integer type = null;
    private Integer status=null;
    private Organization organization = null;
    private Integer numberOfDays = null;
    private Integer numberOfNights = null;
    /**
     * Only checked against null, so unlike name an empty code still adds a condition.
     */
    private String teamCode = null;

    public TeamParam() {
        super();
        // Starts with an empty clause and map; begin replaces both before each query.
        hql = "";
        params = new HashMap<String, Object>();
    }

    @Override
    public String getHQLCondition() {
        return hql;
    }

    /**
     * Excluded from JSON serialization because reading this getter has side effects: each call
     * appends to hql and params, and it always returns null.
     */
    @Override
    @JSON(serialize = false)
    public Object getObject() {
        // Name is a substring match: "abc" is bound as "%abc%", so it also finds "xabcy".
        if (name != null && name.length() > 0) {
            hql += " and model.name like:name";
            params.put("name", "%" + name + "%");
        }
        if (description != null && description.length() > 0) {
            hql += " and model.description=:description";
            params.put("description", description);
        }
        if (tips != null && tips.length() > 0) {
            hql += " and model.tips=:tips";
            params.put("tips", tips);
        }
        if (type != null) {
            hql += " and model.type=:type";
            params.put("type", type);
        }

        if (beforeTravelDate != null) {
            hql += " and model.journey.travelDate>=:beforeTravelDate";
            params.put("beforeTravelDate", beforeTravelDate);
        }
        if (afterTravelDate != null) {
            hql += " and model.journey.travelDate<=:afterTravelDate";
            params.put("afterTravelDate", afterTravelDate);
        }
        // A null status still adds "model.status>=0", so rows with a negative status are returned
        // only when that status is asked for; e.g. status=-1 gives "model.status=:status" alone.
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

        if (numberOfDays != null) {
            hql += " and model.journey.numberOfDays=:numberOfDays";
            params.put("numberOfDays", numberOfDays);
        }
        if (numberOfNights != null) {
            hql += " and model.journey.numberOfNights=:numberOfNights";
            params.put("numberOfNights", numberOfNights);
        }
        if (teamCode != null) {
            hql += " and model.teamCode=:teamCode";
            params.put("teamCode", teamCode);
        }
        return null;
    }

    @Override
    public void begin() {
        // Starting with "where 1=1" lets every condition begin with " and " whatever filters are
        // set. Resetting here also keeps a second query from repeating the first one's conditions,
        // since getObject only appends.
        hql = "where 1=1";
        params = new HashMap<String, Object>();
        getObject();
    }

    @Override
    public void end() {
        // With params nulled, getParams returns null until the next begin.
        hql = "";
        params = null;
        name = "";
        description = "";
        tips = "";
        beforeTravelDate = null;
        afterTravelDate = null;
        type = null;
        status=null;
        organization = null;
        numberOfDays = null;
        numberOfNights = null;
        teamCode = null;
    }

    @Override
    @JSON(serialize = false)
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "JourneyParam [name=" + name + ", description=" + description
                + ", tips=" + tips + ", beforeTravelDate=" + beforeTravelDate
                + ", afterTravelDate=" + afterTravelDate + ", type=" + type
                + ", status=" + status +", organization="
                + ", startDate="
                 + ", numberOfDays=" + numberOfDays
                + ", numberOfNights=" + numberOfNights + ", group="
                + "]";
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

}
