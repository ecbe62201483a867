/*
 * Holds optional place filters and turns them into an HQL where-clause plus named parameters for
 * queries over the alias model. A caller sets fields and calls begin, which resets the clause to
 * "where 1=1" with a fresh map and then runs getObject to append one " and ..." condition per
 * filter that is set. The caller then reads getHQLCondition and getParams. end clears the clause,
 * drops the map and restores every filter to its default.
 */
package gira.domain.param;

import gira.domain.PageParam;
import gira.domain.place.Region;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class PlaceParam extends PageParam{				
	private String uuid="";
	private String name="";
	private Integer status=null;
	private String comments="";
	private String tag="";
	private String description="";
	private Region region=null;
	
	
	
	public String getName() {
		return name;
	}
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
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
	public PlaceParam(){
		hql="";
		
		params=new HashMap<String, Object>();
	}
	
	
	
	
	@Override
	public String toString() {
		return "UserGroupParam [uuid=" + uuid + ", name=" + name + ", status="
				+ status + ", comments=" + comments + ",tag=" +tag
				+ ", description=" + description 
				+ ",hql=" + hql + ", params=" + params + "]";
	}
	@Override
	public String getHQLCondition() {
		return hql;
	}

	/**
	 * Always returns null and works only by appending to hql and putting into params, so it must
	 * run right after begin resets them, or every condition appears twice. A string filter counts
	 * only when it is non-null and non-empty, and it is matched by equality.
	 */
	@Override
	@JSON(serialize=false)
	public Object getObject() {	
		//condition of uuid
		if(uuid != null && uuid.length()>0){	
			hql +=" and model.uuid=:uuid";
			
			this.params.put("uuid", uuid);
		}
		//condition of name
		if( name != null && name.length()>0){	
		
			hql +=" and model.name=:name";
			
			this.params.put("name", name);
		}	
	
		
	
		// With no status given, only rows with status 0 or above match, which hides negative
		// statuses by default; an explicit status such as -1 is still matched exactly.
		if( status != null ){	
		
			hql +=" and model.status=:status";
			
			this.params.put("status", status);
		}else
			hql +=" and model.status>=0";
	
		if( comments != null && comments.length()>0){				
			hql +=" and model.comments=:comments";			
			this.params.put("comments", comments);
		}	
		
		
		if(tag!=null && tag.length()>0)
		{
			hql+=" and model.tag=:tag";
			
			this.params.put("tag", tag);
		}
			
		
		if(description!=null && description.length()>0){
			hql+=" and model.description=:description";
			this.params.put("description", description);
		}	
		if(region != null){
			hql+=" and model.region=:region";
			this.params.put("region", this.region);
		}
		return null;
	}

	@Override
	public void begin() {
		hql="where 1=1";
		params=new HashMap<String, Object>();
		getObject();

	}

	@Override
	public void end() {
		hql="";
		params=null;
		uuid="";
		name="";
		status=null;
		comments="";
		tag="";
		description="";
		region=null;

	}
	
	@Override
	@JSON(serialize=false)
	public Map<String, Object> getParams() {
		return params;
	}

	@JSON(serialize=false)
	public Region getRegion() {
		return region;
	}
	public void setRegion(Region region) {
		this.region = region;
	}



}
