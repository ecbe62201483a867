/*
 * Adds a read flag and read time to a message instance, and null-tolerant access to the attached
 * message's sender, subject and creation time.
 */
package gira.domain.message;

import java.util.Date;

public class InnerMessageInstance extends gira.domain.message.MessageInstance
{
	private static final long serialVersionUID = 5744201915071337819L;
	public static final int READ_STATE_READ = 1;
	public static final int READ_STATE_UNREAD = 0;
	
	
	private int readState;
	private Date readTime;

	/**
	 * Only READ_STATE_READ counts as read, so any other value, including the default 0, reads as
	 * unread.
	 */
	public boolean isRead()
	{
		return this.readState == READ_STATE_READ;
	}

	/**
	 * Sets the flag and stamps the current time together, which the two setters do not.
	 */
	public void read()
	{
		this.readState = READ_STATE_READ;
		this.readTime = new Date(System.currentTimeMillis());
	}
	
	public Date getReadTime()
	{
		return readTime;
	}

	public void setReadTime(Date readTime)
	{
		this.readTime = readTime;
	}

	/**
	 * @return the readState
	 */
	public int getReadState()
	{
		return readState;
	}

	/**
	 * @param readState the readState to set
	 */
	public void setReadState(int readState)
	{
		this.readState = readState;
	}
	
	/**
	 * Returns an empty string instead of null when no message is attached.
	 */
	public String getSenderName()
	{
	    return getMessage()==null?"":getMessage().getSenderName();
	}
	public String getSubjectName(){
	    return getMessage()==null?"":getMessage().getSubject();
	}
	
	/**
	 * Unlike the two string getters, returns null when no message is attached.
	 */
	public Date getReadCreateTime(){
	    return getMessage()==null?null:getMessage().getCreateTime();
	}

}
