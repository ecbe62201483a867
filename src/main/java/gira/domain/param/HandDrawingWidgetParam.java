/*
 * Builds the HQL filter text and the matching named-parameter map for querying hand-drawing widget
 * records. begin() resets the query to "where 1=1" with a new map and calls getObject(), which
 * appends one " and model.<field>=:<field>" clause per supplied criterion and stores the value
 * under the same name. getHQLCondition() and getParams() then return that pair, and end() clears
 * both the query state and every criterion. Because getObject() only appends, calling it again
 * without begin() adds each clause twice.
 */
package gira.domain.param;

import gira.domain.PageParam;
import gira.domain.map.HandDrawingMap;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class HandDrawingWidgetParam extends PageParam {
	private String uuid = "";
	private String name = "";
	private Integer status = null;
	private String comments = "";
	private String tag = "";
	private String description = "";
	private String props="";
	private HandDrawingMap  handdrawingMap=null;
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
	public HandDrawingMap getHanddrawingMap() {
		return handdrawingMap;
	}
	public void setHanddrawingMap(HandDrawingMap handdrawingMap) {
		this.handdrawingMap = handdrawingMap;
	}
	
	/**
	 * Starting with an empty string and an empty map means getHQLCondition() and getParams()
	 * return non-null values even before begin() has run.
	 */
	public HandDrawingWidgetParam (){
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}
	
	@Override
	public String toString() {
		return "HandDrawingWidgetParam [uuid=" + uuid + ", name=" + name + ", status=" + status + ", comments=" + comments
				+ ",tag=" + tag + ", description="
				+ description + ",hql=" + hql + ", params=" + params + ", handdrawingMap=" + handdrawingMap + "]";
	}
	
	@Override
	public String getHQLCondition() {
		return hql;
	}
	@Override
	@JSON(serialize = false)
	public Object getObject() {
		// Empty strings, the field defaults, count as "not supplied", so a fresh object adds no
		// uuid clause.
		if (uuid != null && uuid.length() > 0) {
			hql = hql + " and model.uuid=:uuid";
			params.put("uuid", uuid);
		}
		if (name != null && name.length() > 0) {
			hql = hql + " and model.name=:name";
			params.put("name", name);
		}
		if (status != null) {
			hql = hql + " and model.status=:status";
			params.put("status", status);
		}else{
			hql = hql + " and model.status>=0";
		}
		if (comments != null && comments.length() > 0) {
			hql = hql + " and model.comments=:comments";
			params.put("comments", comments);
		}		
		if (tag != null && tag.length() > 0) {
			hql = hql + " and model.tag=:tag";
			params.put("tag", tag);
		}
	    if (description != null && description.length() > 0) {
			hql = hql + " and model.description=:description";
			params.put("description", description);
		}
		if (props != null && props.length() > 0) {
			hql = hql + " and model.props=:props";
			params.put("props", props);
		}
		if (handdrawingMap != null) {
			hql = hql + " and model.handdrawingMap=:handdrawingMap";
			params.put("handdrawingMap", handdrawingMap);
		}
		// Always returns null; its work is the change to hql and params.
		return null;
	}

	@Override
	public void begin() {
		// "1=1" lets every clause start with " and"; for example name "a" and nothing else gives
		// "where 1=1 and model.name=:name and model.status>=0" with params {name=a}.
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	@Override
	public void end() {
		hql = "";
		// After end(), getParams() returns null until begin() builds a new map.
		params = null;
		uuid = "";
		name = "";
		status = null;
		comments="";
	    tag="";
	    description="";
	    props = "";
	    handdrawingMap=null;
	}
	
	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}
	public String getProps() {
		return props;
	}
	public void setProps(String props) {
		this.props = props;
	}
}
