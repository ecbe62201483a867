/*
 * Links a message to one receiving user. Both are exposed to Gson and read only.
 */
package gira.domain.message;

import com.google.gson.annotations.Expose;

import gira.domain.GiraObject;
import gira.domain.User;

public class MessageInstance extends GiraObject {

	@Expose
	private Message message;
	@Expose
	private User receiver;

	public Message getMessage() {
		return message;
	}

	public User getReceiver() {
		return receiver;
	}
}
