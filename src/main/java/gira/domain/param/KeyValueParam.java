/*
 * Holds key and value filters for paging key-value records and turns them into an HQL condition
 * and a parameter map. begin() resets the condition to "where 1=1" and fills it through
 * getObject(); end() clears both and restores empty filters.
 */
package gira.domain.param;

import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 键值对实体类分页参数类
 * 
 */
public class KeyValueParam extends PageParam{
	/**
	 * 键
	 */
	private String key = "";
	

	/**
	 * 值
	 */
	private String value = "";

	public KeyValueParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "KeyValueParam [key=" + key + ", value=" + value + "]";
	}

	@Override
	public String getHQLCondition() {
		return hql;
	}

	@Override
	@JSON(serialize = false)
	public Object getObject() {
		// The key is bound unchanged under like, so it matches as a pattern only when the caller's
		// text carries wildcards. Value is compared for equality.
		if (key != null && key.length() > 0) {
			hql += " and model.key like:key";
			params.put("key", key);
		}

		if (value != null && value.length() > 0) {
			hql += " and model.value=:value";
			params.put("value", value);
		}

		return null;
	}

	@Override
	public void begin() {
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	@Override
	public void end() {
		hql = "";
		params = null;
		// 重设参数为初始状态
		key ="";
		value = "";
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}

}
