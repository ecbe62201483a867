/*
 * Turns optional name, status, type and organization criteria into an HQL where-clause fragment
 * plus named parameters for compute rule queries. begin assigns "where 1=1", replaces the map and
 * calls getObject to append the set criteria. end returns every field to its initial state.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class ComputeRuleParam extends PageParam {

    private String name = "";
    private Integer status = null;
    private Integer type = null;
    private Organization org = null;

    public ComputeRuleParam() {
        this.hql = "";
        this.params = new HashMap<String, Object>();
    }
    
    public String getHQLCondition() {
        return this.hql;
    }

    /**
     * Always returns null, and the annotation keeps the Struts2 JSON serializer from calling it.
     * Name is a substring match, so "rate" is bound as "%rate%".
     */
    @JSON(serialize = false)
    public Object getObject() {
        if ((this.name != null) && (this.name.length() > 0)) {
            this.hql += " and model.name like :name";
            this.params.put("name", "%" + this.name + "%");
        }

        if ( this.status != null ){
            this.hql += " and model.status =:status";
            this.params.put("status", this.status);
        }
        if ( this.type != null ){
            this.hql += " and model.type =:type";
            this.params.put("type", this.type);
        }
        
        // The organization is bound under the key "org" and matched exactly, without its children.
        if ( this.org != null ){
            this.hql += " and model.organization =:org";
            this.params.put("org", this.org);
        }
        return null;
    }

    /**
     * Assigns hql, so repeated calls do not pile up clauses. With status 0 and type 2, hql becomes
     * "where 1=1 and model.status =:status and model.type =:type".
     */
    public void begin() {
        this.hql = "where 1=1";
        this.params = new HashMap<String, Object>();

        getObject();
    }

    public void end() {
        this.hql = "";
        this.params = null;
        this.name = "";
        this.status = null;
        this.type = null;
        this.org = null;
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

    public String toString() {
        return "OrderPaymentParam [name=" + this.name + ", status=" + this.status + 
                ", type=" + this.type + ", organization=" + this.org + "]";
    }

    public Organization getOrg() {
        return org;
    }

    public void setOrg(Organization org) {
        this.org = org;
    }
}
