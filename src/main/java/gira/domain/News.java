/*
 * News is a message between tourists, holding a text, subject, sender, receiver set, reminder
 * subtype and owner id. The long constants group codes for the message kind (mail, personal,
 * group), the read state and the disabled sender or receivers. The String constants are the values
 * the childType field takes. Sender and receivers are left out of Struts JSON output.
 */
package gira.domain;

import java.util.Set;

import org.apache.struts2.json.annotations.JSON;

public class News extends GiraObject {

	/**
	 * Reminder subtype codes; each code's value is the same as its constant name.
	 */
	public static final String FANS_REMIND = "FANS_REMIND";
	public static final String TURN_OFF_REMIND = "TURN_OFF_REMIND";
	public static final String APPLY_REMIND = "APPLY_REMIND";
	public static final String INVITED_REMIND = "INVITED_REMIND";
	public static final String MESSAGE_REMIND = "MESSAGE_REMIND";

	private String text;
	private String subject;
	private Tourist sender;
	private Set<Tourist> receiver;
	/**
	 * Holds one of the *_REMIND strings above, for example FANS_REMIND.
	 */
	private String childType; // 消息类型 如 FANS_REMIND 关注之类的提醒
	private long owner;

	/**
	 * Kind codes 0, 1 and 2. The read-state codes below reuse 0 and 1, so the two groups must not
	 * be mixed.
	 */
	public static final long NEWS_MAIL = 0;
	public static final long NEWS_PERSONAL = 1;
	public static final long NEWS_GROUP = 2;

	public static final long NEWS_BEREADED = 1;
	public static final long NEWS_UNREAD = 0;

	/**
	 * Negative codes, kept apart from the non-negative kind and read-state codes.
	 */
	public static final long NEWS_RECIEVERS_UNABLED = -1;
	public static final long NEWS_SENDER_UNABLED = -2;


	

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

	@JSON(serialize = false)
	public Tourist getSender() {
		return sender;
	}

	public void setSender(Tourist sender) {
		this.sender = sender;
	}

	@JSON(serialize = false)
	public Set<Tourist> getReceiver() {
		return receiver;
	}

	public void setReceiver(Set<Tourist> receiver) {
		this.receiver = receiver;
	}

	
	public String getChildType() {
		return childType;
	}

	public void setChildType(String childType) {
		this.childType = childType;
	}

	public long getOwner() {
		return owner;
	}

	public void setOwner(long owner) {
		this.owner = owner;
	}

}
