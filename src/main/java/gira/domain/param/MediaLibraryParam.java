/*
 * Builds the HQL where-fragment and named parameters for paging media-library records from the
 * filter fields set on it. begin() restarts the fragment at "where 1=1" with a new map and calls
 * getObject(). getObject() appends one condition per set filter in a fixed order: uuid, name,
 * status, comments, tag, description, props, user. end() clears the fragment, sets params to null
 * and resets each filter, user and props included.
 */
package gira.domain.param;

import gira.domain.PageParam;
import gira.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 多媒体查询实体类
 * 
 * 
 */
public class MediaLibraryParam extends PageParam {
	/**
	 * 多媒体UUID。
	 */
	private String uuid = "";
	/**
	 * 多媒体资源名称。
	 */
	private String name = "";
	/**
	 * 多媒体资源状态。
	 */
	private Integer status = null;

	/**
	 * 多媒体资源评论
	 */
	private String comments = "";
	/**
	 * 多媒体资源标签
	 */
	private String tag = "";
	/**
	 * 多媒体描述信息
	 */
	private String description = "";
	/**
	 * 拥有者
	 */
	private User user=null;
	
	/**
	 * 属性
	 */
	private String props="";

	public MediaLibraryParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}

	@Override
	public String toString() {
		// Shows uuid, name, status, comments, tag and the built hql and params, but not
		// description, props or user.
		return "MediaLibraryParam [uuid=" + this.uuid + ", name=" + this.name
				+ ", status=" + this.status + ", comments=" + this.comments
				+ "," + "tag=" + this.tag + ", hql=" + this.hql + ", params="
				+ this.params + "]";
	}

	@Override
	public String getHQLCondition() {
		return this.hql;
	}

	/**
	 * Returns null; its result is what it adds to hql and params. Repeated calls repeat the
	 * clauses and overwrite equal keys in the map.
	 */
	@Override
	public Object getObject() {
		if (this.uuid != null && this.uuid.length() > 0) {
			this.hql += " and model.uuid=:uuid";
			this.params.put("uuid", this.uuid);
		}
		// Only name is a substring match: "sea" binds "%sea%". The other strings must match
		// exactly.
		if (this.name != null && this.name.length() > 0) {
			this.hql += " and model.name like:name";
			this.params.put("name", "%" + this.name + "%");
		}
		// A null status keeps only records with status 0 or higher.
		if (this.status != null) {
			hql += " and model.status=:status";
			this.params.put("status", this.status);
		} else {
			hql += " and model.status>=0";
		}
		if (this.comments != null && this.comments.length() > 0) {
			this.hql += " and model.comments=:comments";
			this.params.put("comments", this.comments);
		}
		if (tag != null && tag.length() > 0) {
			this.hql += " and model.tag=:tag";
			this.params.put("tag", tag);
		}

		if (description != null && description.length() > 0) {
			this.hql += " and model.description=:description";
			this.params.put("description", description);
		}
		
		if (props != null && props.length() > 0) {
			this.hql += " and model.props=:props";
			this.params.put("props", props);
		}
		
		// The owner is bound as an entity, so the query compares the model's user association with
		// this User.
		if(user!=null){
			this.hql+=" and model.user=:user";
			params.put("user", user);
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
		// After this, getParams() returns null until begin() runs again.
		this.hql = "";
		this.params = null;
		// 重设参数为初始状态
		this.uuid = "";
		this.name = "";
		this.status = null;
		this.comments = "";
		this.tag = "";
		this.description = "";
		this.props="";
		this.user=null;
	}

	@Override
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

}
