/*
 * An unchecked GiraException whose message is the given id as decimal text.
 */
package gira.domain.exception;

public class LackOfAmountPaidException extends GiraException {

	public LackOfAmountPaidException(long id) {
		super(String.valueOf(id));
	}
}
