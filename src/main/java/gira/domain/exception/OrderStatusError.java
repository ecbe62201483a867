/*
 * An unchecked GiraException whose message is the id, so 42 gives "42".
 */
package gira.domain.exception;

public class OrderStatusError extends GiraException {

	public OrderStatusError(long id) {
		super(String.valueOf(id));
	}
}
