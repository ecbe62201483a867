package gira.domain.message;

import gira.domain.GiraObject;
import gira.domain.User;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

public class Message extends GiraObject {

	/**
	 * Each new Message starts with the current time as its create time.
	 */
	public Message() {
		super();
		this.createTime = new Date(System.currentTimeMillis());
	}
	private static final long serialVersionUID = -6894359392226124694L;
	private String subject; //信息主题
	private String text; //信息内容
	
	private User sender; //发信人

	/**
	 * @return the subject
	 */
	public String getSubject() {
	    return subject;
	}

	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
	    this.subject = subject;
	}

	/**
	 * @return the text
	 */
	public String getText() {
	    return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
	    this.text = text;
	}

	/**
	 * @return the sender
	 */
	@JSON(serialize = false)
	public User getSender() {
	    return sender;
	}
	public String getSenderName(){
		
		return sender==null?"":sender.getName();
	}

	/**
	 * @param sender the sender to set
	 */
	public void setSender(User sender) {
	    this.sender = sender;
	}

	/**
	 * @return the instances
	 */
	@JSON(serialize = false)
	public Set<MessageInstance> getInstances() {
	    return instances;
	}

	/**
	 * @param instances the instances to set
	 */
	public void setInstances(Set<MessageInstance> instances) {
	    this.instances = instances;
	}

	/**
	 * Starts as an empty set, so getInstances returns null only after setInstances(null).
	 */
	private Set<MessageInstance> instances=new HashSet<MessageInstance>(); //信息实例
	
	
}
