/*
 * Builds the HQL condition and parameters for listing categories by description substring, parent,
 * status and owning organization. begin() resets the clause and calls getObject to append one
 * condition per set filter, and end() restores the defaults.
 */
package gira.domain.param;

import gira.domain.Organization;
import gira.domain.PageParam;
import gira.domain.product.Category;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class CategoryParam extends PageParam {
	private String description = "";
	private Category parent = null;
	private Organization org = null;
	private Integer status = null;

	public CategoryParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}

	@Override
	public String getHQLCondition() {
		return this.hql;
	}

	@Override
	@JSON(serialize = false)
	public Object getObject() {
		// An empty description is treated like null and adds no filter, which is why end() can
		// reset it to an empty string.
		if ((this.description != null) && (this.description.length() > 0)) {
			this.hql += " and model.description like :description";
			this.params.put("description", "%" + this.description + "%");
		}
		if (this.parent != null) {
			this.hql += " and model.parent =:parent";
			this.params.put("parent", this.parent);
		}
		if(this.status != null){
			this.hql += " and model.status =:status";
			this.params.put("status", this.status);
		}
		if(this.org != null){
			// The org field binds to the organization property in the query.
			this.hql += " and model.organization =:organization";
			this.params.put("organization", this.org);
		}
		return null;
	}

	@Override
	public void begin() {
		// Rebuilding from scratch on each call keeps conditions from a previous begin() from
		// accumulating.
		this.hql = "where 1=1";
		this.params = new HashMap<String, Object>();
		getObject();
	}

	@Override
	public void end() {
		this.hql = "";
		this.params = null;
		this.description = "";
		this.parent = null;
		this.org = null;
		this.status = null;
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return this.params;
	}

	@Override
	public String toString() {
		return "CategoryParam [description=" + this.description + ", parent=" + this.parent + "]";
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Category getParent() {
		return this.parent;
	}

	public void setParent(Category parent) {
		this.parent = parent;
	}

	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}	
}
