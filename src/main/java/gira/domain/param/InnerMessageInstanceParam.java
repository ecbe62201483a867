/*
 * Turns inbox search criteria into an HQL filter string plus named parameters for message-instance
 * queries. begin() sets the text to "where 1=1", creates a new map and calls getObject(), which
 * appends an " and ..." clause for each criterion that is set and puts its value in the map. Text
 * and subject match as substrings, while receiver and read state match exactly, and the two dates
 * bound the message creation time. end() clears every criterion and the query state.
 */
package gira.domain.param;

import gira.domain.PageParam;
import gira.domain.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.struts2.json.annotations.JSON;

public class InnerMessageInstanceParam  extends PageParam{
	private User receiver;
	private String text=null;
	private String subject=null;
	private Integer readState=null;
	private Date beforeDate=null;
	private Date afterDate=null;
	
	/**
	 * An empty filter and map keep getHQLCondition() and getParams() usable before begin() runs.
	 */
	public InnerMessageInstanceParam(){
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
		if (receiver !=null) {
			hql = hql + " and model.receiver =:receiver";
			params.put("receiver",receiver);
		}
		if (text != null && text.length() > 0) {
			// The value is wrapped in "%" on both sides, so "hi" becomes "%hi%" and matches any
			// text containing it.
			hql = hql + " and model.message.text like:text";
			params.put("text", "%" + text + "%");
		}
		if (subject != null && subject.length() > 0) {
			hql = hql + " and model.message.subject like:subject";
			params.put("subject", "%" + subject + "%");
		}
		if (readState !=null ) {
			hql = hql + " and model.readState =:readState";
			params.put("readState", readState);
		}
		// beforeDate is the lower bound: only messages created at or after it match.
		if (beforeDate != null ) {
			hql = hql + " and model.message.createTime >=:beforeDate";
			params.put("beforeDate", beforeDate);
		}
		// afterDate is the upper bound, at or before which messages must be created.
		if (afterDate != null ) {
			hql = hql + " and model.message.createTime <=:afterDate";
			params.put("afterDate", afterDate);
		}
		return null;
	}

	/**
	 * getObject() only appends, so it must follow this reset; calling it twice would repeat
	 * clauses.
	 */
	@Override
	public void begin() {
		hql = "where 1=1";
		params = new HashMap<String, Object>();
		getObject();
	}

	@Override
	public void end() {
		text=null;
		subject=null;
		readState=null;
		beforeDate=null;
		afterDate=null;
		hql = "";
		params = null;
		receiver = null;
	}

	@Override
	@JSON(serialize = false)
	public Map<String, Object> getParams() {
		return params;
	}

	public User getReceiver() {
		return receiver;
	}

	public void setReceiver(User receiver) {
		this.receiver = receiver;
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
	
	public Integer getReadState() {
		return readState;
	}
	
	public void setReadState(Integer readState) {
		this.readState = readState;
	}
	public Date getAfterDate() {
		return afterDate;
	}

	public void setAfterDate(Date afterDate) {
		this.afterDate = afterDate;
	}
	
	public Date getBeforeDate() {
		return beforeDate;
	}
	
	public void setBeforeDate(Date beforeDate) {
		this.beforeDate = beforeDate;
	}

}
