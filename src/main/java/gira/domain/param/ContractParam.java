/*
 * Gathers optional contract search criteria, including three date ranges and an expiration cutoff,
 * and turns them into an HQL fragment with named parameters. Callers set the fields and call
 * begin, which appends " where 1=1 ", replaces the parameter map and runs getObject. getObject
 * adds one "and" clause and binding per non-null criterion. Callers then read getHQLCondition and
 * getParams. end resets only the fragment and the map, so criteria fields carry over to the next
 * begin on the same instance.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;
import gira.domain.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class ContractParam extends PageParam {


    /**
     * Every criterion starts as null. Null, or an empty string for the string fields, means the
     * field is not filtered on.
     */
    private String name;
    private Integer status;
    private Integer type;
    private String serialNumber;
    private Organization organization;
    private User user;
    /**
     * Each pair bounds one timestamp: Distribute limits createTime, Service limits serviceTime and
     * Check limits checkTime. Either end of a pair may be set alone.
     */
    private Date startDate4Distribute;
    private Date endDate4Distribute;
    private Date startDate4Service;
    private Date endDate4Service;
    private Date startDate4Check;
    private Date endDate4Check;
    /**
     * When set, only rows whose expirationDate is on or after this value are returned.
     */
    private Date today;

    /**
     * hql starts empty because begin appends to it.
     */
    public ContractParam() {
        hql = "";
        params = new HashMap<String, Object>();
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

    public Date getStartDate4Distribute() {
        return startDate4Distribute;
    }

    public void setStartDate4Distribute(Date startDate4Distribute) {
        this.startDate4Distribute = startDate4Distribute;
    }

    public Date getEndDate4Distribute() {
        return endDate4Distribute;
    }

    /**
     * Stores the value postponeEndDate returns for the argument, not the argument itself. The
     * start-date setters store their values unchanged.
     */
    public void setEndDate4Distribute(Date endDate4Distribute) {
        this.endDate4Distribute = postponeEndDate(endDate4Distribute);
    }

    public Date getStartDate4Service() {
        return startDate4Service;
    }

    public void setStartDate4Service(Date startDate4Service) {
        this.startDate4Service = startDate4Service;
    }

    public Date getEndDate4Service() {
        return endDate4Service;
    }

    public void setEndDate4Service(Date endDate4Service) {
        this.endDate4Service = postponeEndDate(endDate4Service);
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

    public String toString() {
        return "ContractParam [name=" + this.name +  "]";
    }

    public String getHQLCondition() {
        return this.hql;
    }

    @JSON(serialize = false)
    public Object getObject() {
        // Name and serial number are substring matches, so serial "07" is bound as "%07%".
        if (name != null && name.length() > 0) {
            hql += " and model.name like :name";
            params.put("name", "%" + name + "%");
        }
        if (serialNumber != null && serialNumber.length() > 0) {
            hql += " and model.serialNumber like :serialNumber";
            params.put("serialNumber", "%" + serialNumber + "%");
        }
        
        if (type != null) {
            hql += " and model.type=:type";
            params.put("type", type);
        }
        if (status != null) {
            hql += " and model.status=:status";
            params.put("status", status);
        }
        // Matches the organization itself or any organization whose parent it is.
        if (organization != null) {
            hql += " and ( model.organization=:organization or model.organization.parent=:organization )";
            params.put("organization", organization);
        }
        
        // Both bounds are inclusive. With both distribution dates set, the fragment gains
        // "model.createTime >=:startDate4Distribute and model.createTime <=:endDate4Distribute".
        if (startDate4Distribute != null) {
            hql += " and model.createTime >=:startDate4Distribute";
            params.put("startDate4Distribute", startDate4Distribute);
        }
        if (endDate4Distribute != null) {
            hql += " and model.createTime <=:endDate4Distribute";
            params.put("endDate4Distribute", endDate4Distribute);
        }
        
        if (startDate4Service != null) {
            hql += " and model.serviceTime >=:startDate4Service";
            params.put("startDate4Service", startDate4Service);
        }
        if (endDate4Service != null) {
            hql += " and model.serviceTime <=:endDate4Service";
            params.put("endDate4Service", endDate4Service);
        }

        if (startDate4Check != null) {
            hql += " and model.checkTime >=:startDate4Check";
            params.put("startDate4Check", startDate4Check);
        }
        if (endDate4Check != null) {
            hql += " and model.checkTime <=:endDate4Check";
            params.put("endDate4Check", endDate4Check);
        }
        
        if (today != null) {
            hql += " and model.expirationDate >=:today";
            params.put("today", today);
        }
        return null;

    }

    /**
     * Must follow the constructor or end, because it appends to hql. A second call without end
     * would leave the first call's where text and clauses in front of the new ones.
     */
    public void begin() {
        this.hql += " where 1=1 ";
        this.params = new HashMap<String, Object>();
        getObject();
    }

    /**
     * Criteria are not cleared here, so a reused instance keeps filtering on them until the
     * setters change them.
     */
    public void end() {
        this.hql = "";
        this.params = null;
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

    public Date getToday() {
        return today;
    }

    public void setToday(Date today) {
        this.today = today;
    }

}
