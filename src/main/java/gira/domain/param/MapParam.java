/*
 * Collects map-record filters and builds the matching HQL where-fragment and parameter map for
 * paged lookup. begin() sets the fragment to "where 1=1", makes a new map and calls getObject().
 * getObject() appends an exact-match condition for each non-empty uuid, name, comments and tag,
 * plus a status condition. end() empties everything and returns the filters to their defaults.
 */
package gira.domain.param;

import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 地图
 *
 */
public class MapParam extends PageParam {

	/**
	 * 地图UUID。
	 */
	private String uuid = "";
	/**
	 * 地图名称。
	 */
	private String name = "";
	/**
	 * 地图状态。
	 */
	private Integer status = null;
	
	/**
	 * 地图评论
	 */
	private String comments = "";
	/**
	 * 地图标签
	 */
	private String tag = "";

	public MapParam(){
		this.hql="";
		this.params=new HashMap<String,Object>();
	}
	
	@Override
	public String toString() {
		return "MapParam [uuid=" + this.uuid + ", name=" + this.name
				+ ", status=" + this.status + ", comments=" + this.comments+","
						+ "tag="+this.tag +", hql=" + this.hql
				+ ", params=" + this.params + "]";
	}

	@Override
	public String getHQLCondition() {
		return this.hql;
	}

	/**
	 * Appends on every call, so it should follow begin() once per query. The JSON annotation keeps
	 * serialization from invoking it.
	 */
	@Override
	@JSON(serialize=false)
	public Object getObject() {
		if(this.uuid != null && this.uuid.length() > 0){
			this.hql += " and model.uuid=:uuid";
			this.params.put("uuid", this.uuid);
		}
		if(this.name != null && this.name.length() > 0){
			this.hql += " and model.name=:name";
			this.params.put("name", this.name);
		}
		// A null status still limits the query, to status>=0. With only tag "x" set, the fragment
		// becomes "where 1=1 and model.status>=0 and model.tag=:tag".
		if(this.status != null) {
			hql+=" and model.status=:status";
			this.params.put("status", this.status);
		}else{
			hql+=" and model.status>=0";
		}
		if(this.comments != null && this.comments.length() > 0){
			this.hql += " and model.comments=:comments";
			this.params.put("comments", this.comments);
		}
		if(tag != null && tag.length() > 0){
			this.hql += " and model.tag=:tag";
			this.params.put("tag",tag);
		}
		return null;
	}

	@Override
	public void begin() {
		this.hql = "where 1=1";
		this.params = new HashMap<String,Object>();
		this.getObject();
	}

	@Override
	public void end() {
		this.hql = "";
		// params stays null until the next begin(), so getParams() returns null in between.
		this.params = null;
		// 重设参数为初始状态
		this.uuid = "";
		this.name = "";
		this.status= null;
		this.comments = "";
		this.tag = "";
	}

	@Override
	@JSON(serialize=false)
	public Map<String, Object> getParams() {
		return this.params;
	}

	
	public String getUuid() {
		return this.uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public String getName() {
		return this.name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComments() {
		return this.comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getTag() {
		return this.tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public Integer getStatus() {
		return this.status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

}
