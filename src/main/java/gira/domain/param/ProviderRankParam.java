/*
 * Turns optional provider-ranking filters into an HQL condition and named parameters. begin resets
 * the clause to "where 1=1" with a fresh map and runs getObject, which appends a condition for
 * each non-empty filter. end clears the clause, drops the map and resets every filter to empty.
 */
package gira.domain.param;

import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class ProviderRankParam extends PageParam{

	private String category="";
	private String business="";
	private String site="";
	private String name;

	public ProviderRankParam(){
		hql="";
		name="";
		params=new HashMap<String,Object>();
	}
	
	@Override
	public String getHQLCondition() {
		return hql;
	}
	
	/**
	 * Always returns null and only appends to hql and params, so calling it again without begin
	 * repeats each condition.
	 */
	@Override
	@JSON(serialize=false)
	public Object getObject() {		
		// Category and name match as substrings, so "hot" is bound as "%hot%"; business and site
		// must match exactly.
		if(category != null && category.length()>0){			
			hql +=" and model.categoryName like :category";				
				
			this.params.put("category", "%" +category+"%");
		}
		
		if(business !=  null && business.length()>0){			
			hql +=" and model.businessType = :business";				
				
			this.params.put("business", business);
		}
		
		if(site !=  null && site.length()>0){			
			hql +=" and model.site = :site";				
				
			this.params.put("site", site);
		}
		if( name != null && name.length()>0 ){								
			hql +=" and model.name like :name";			
			this.params.put("name", "%"+name+"%");
		}
		return null;
	}

	@Override
	public void begin() {
		hql="where 1=1";		
		params=new HashMap<String,Object>();
		getObject();
	}

	@Override
	public void end() {
		hql="";		
		params=null;	
		category="";
		business="";
		site="";
		name="";
	}
	
	@Override
	@JSON(serialize=false)
	public Map<String, Object> getParams() {
		return params;
	}

	

	

	

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	@Override
	public String toString() {
		return "ProviderRankParam [business=" + business + ", category="
				+ category  + ", site="+this.site +"]";
	}

	


	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	

}
