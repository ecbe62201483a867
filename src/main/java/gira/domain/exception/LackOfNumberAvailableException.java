/*
 * An unchecked GiraException that carries the given id as its message text.
 */
package gira.domain.exception;

public class LackOfNumberAvailableException extends GiraException {

	public LackOfNumberAvailableException(long id) {
		super(String.valueOf(id));
	}
}
