/*
 * An unchecked GiraException that carries only a message.
 */
package gira.domain.exception;

public class UserNoRightException extends GiraException {

	public UserNoRightException(String message) {
		super(message);
	}
}
