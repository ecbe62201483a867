/*
 * Turns an optional name, status, type and organization into an HQL filter clause and its named
 * parameters for contract code rules. begin resets the clause to "where 1=1" and a fresh map, then
 * getObject appends one " and" condition per criterion that is set. getHQLCondition and getParams
 * expose the result, and end clears everything.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class EContractCodeRuleParam extends PageParam{
    private String name = "";
    /**
     * A null status adds no condition, so every status matches.
     */
    private Integer status = null;
    private Integer type = null;
    /**
     * This field is matched against model.organization.
     */
    private Organization org = null;

    public EContractCodeRuleParam(){
        this.hql = "";
        this.params = new HashMap<String, Object>();
    }

    @Override
    public String getHQLCondition() {
        return this.hql;
    }

    /**
     * Each call appends again, so begin must reset first to avoid repeated conditions. Kept out of
     * JSON so serializing never mutates hql. Always returns null.
     */
    @JSON(serialize=false)
    @Override
    public Object getObject() {
        if(null!=this.name && this.name.length()>0){
            this.hql +=" and model.name like :name";
            // Example: name "A" is bound as "%A%", matching any name containing it.
            this.params.put("name", "%"+this.name+"%");
        }
        if(null!=this.status){
            this.hql += " and model.status = :status";
            this.params.put("status", this.status);
        }
        if(null!=this.type){
            this.hql += " and model.type = :type";
            this.params.put("type", this.type);
        }
        if(null!=this.org){
            this.hql += " and model.organization = :org";
            this.params.put("org", this.org);
        }
        return null;
    }

    @Override
    public void begin() {
        this.hql = "where 1=1";
        this.params = new HashMap<String, Object>();
        this.getObject();
    }

    @Override
    public void end() {
        this.hql = "";
        // params stays null until begin builds a new map.
        this.params = null;
        this.name = "";
        this.status = null;
        this.type = null;
        this.org = null;
    }

    @JSON(serialize=false)
    @Override
    public Map<String, Object> getParams() {
        return this.params;
    }

    

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "EContractCodeRuleParam [name=" + name + ", status=" + status + ", type=" + type + ", organization="
                + org + "]";
    }

    public Organization getOrg() {
        return this.org;
    }

    public void setOrg(Organization org) {
        this.org = org;
    }

}
