/*
 * Builds an HQL fragment and named parameters for complaint queries from optional criteria,
 * joining the related journey when a journey name is set. begin first adds an inner join on
 * model.journey when needed, then " where 1=1 ". It then replaces the parameter map and calls
 * getObject, which appends one "and" clause and binding per set criterion. getHQLCondition and
 * getParams expose the result, and end clears the fragment, the map and most criteria.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class ComplaintParam extends PageParam {

  /**
   * A null or empty string, or a null object, leaves that criterion out.
   */
  private String name = "";
  private String comment = "";
  private String description = "";
  private Integer status;
  private Integer type;
  private Organization organization;
  private String orgName = "";
  private String journeyName = "";
  private Date submitDate =null;

  public Date getSubmitDate() {
    return submitDate;
  }

  public void setSubmitDate(Date submitDate) {
    this.submitDate = submitDate;
  }

  public String getJourneyName() {
    return journeyName;
  }

  public void setJourneyName(String journeyName) {
    this.journeyName = journeyName;
  }

  public String getOrgName() {
    return orgName;
  }

  public void setOrgName(String orgName) {
    this.orgName = orgName;
  }

  /**
   * hql starts empty because begin appends the join and the where text to it.
   */
  public ComplaintParam() {
    this.hql = "";
    this.params = new HashMap<String, Object>();
  }

  public String toString() {
    return "ComplaintParam [name=" + name + ", comment=" + comment + ", description="
        + description + "]";
  }

  public String getHQLCondition() {
    return hql;
  }

  @JSON(serialize = false)
  public Object getObject() {

    // Depends on begin having added the join that defines the alias journey; both steps test
    // journeyName the same way. A journey name of "abc" is bound as "%abc%" under the key
    // journeyname.
    if ((journeyName != null) && (!journeyName.equals(""))) {
      this.hql += "and journey.name like :journeyname";
      this.params.put("journeyname", "%" + journeyName + "%");
    }

    if ((name != null) && (name.length() > 0)) {
      this.hql += " and model.name like :name";
      this.params.put("name", "%" + name + "%");
    }

    if ((comment != null) && (comment.length() > 0)) {
      this.hql += " and model.comment=:comment";
      this.params.put("comment", comment);
    }

    if ((description != null) && (description.length() > 0)) {
      this.hql += " and model.description=:description";
      this.params.put("description", description);
    }

    if (type != null) {
      this.hql += " and model.type=:type";
      this.params.put("type", type);
    }

    if (status != null) {
      this.hql += " and model.status=:status";
      this.params.put("status", status);
    }

    // Covers the organization itself and its direct children.
    if (organization != null) {
      this.hql += " and ( model.organization=:organization or model.organization.parent=:organization )";
      this.params.put("organization", organization);
    }
    
    if(submitDate != null){
      
      // The date is formatted with the pattern yyyy-MM-dd and bound to :props as is, with no %
      // wildcards added.
      String date = new SimpleDateFormat("yyyy-MM-dd").format(submitDate);
      this.hql += " and model.props like :props";
      this.params.put("props", date);
    }

    return null;
  }

  @Override
  public void begin() {
    // The join has to come before the where text, so this check runs first. With journeyName "abc"
    // and no other criteria, hql becomes "inner join model.journey journey where 1=1 and
    // journey.name like :journeyname".
    if ((journeyName != null) && (!journeyName.equals(""))) {
      this.hql += "inner join model.journey journey";
    }
    this.hql += " where 1=1 ";
    this.params = new HashMap<String, Object>();

    getObject();

  }

  @Override
  public void end() {
    this.hql = "";
    this.params = null;
    this.name = "";
    this.description = "";
    this.comment = "";
    this.organization = null;
    this.orgName = "";
    this.journeyName = "";
    this.submitDate = null;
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
