/*
 * An unchecked GiraException that carries only a message.
 */
package gira.domain.exception;

public class BusinessObjectStatusError extends GiraException {

	public BusinessObjectStatusError(String message) {
		super(message);
	}
}
