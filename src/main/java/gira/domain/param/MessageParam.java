/*
 * Turns message text and subject filters into an HQL where-fragment and a parameter map. begin()
 * resets the fragment to "where 1=1" and calls getObject(); end() clears it and empties both
 * filters.
 */
package gira.domain.param;

import gira.domain.PageParam;

import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

/**
 * 消息分页参数
 * 
 */
public class MessageParam extends PageParam {
	/**
	 * 发信内容
	 */
	private String text = "";

	/**
	 * 标题
	 */
	private String subject = "";

	public MessageParam() {
		this.hql = "";
		this.params = new HashMap<String, Object>();
	}
	@Override
	public String getHQLCondition() {
		return hql;
	}
	@Override
	@JSON(serialize = false)
	public Object getObject() {
		// Both filters are substring matches: subject "hi" binds ":subject" to "%hi%". A null or
		// empty value adds nothing.
		if (text != null && text.length() > 0) {
			hql += " and model.text like:text";
			params.put("text", "%" + text + "%");
		}
		if (subject != null && subject.length() > 0) {
			hql += " and model.subject like:subject";
			params.put("subject", "%" + subject + "%");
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
		// params is null after this, so begin() must run before getParams() is read again.
		params = null;
		// 重设参数为初始状态
		text = "";
		subject = "";
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

}
