/*
 * An unchecked GiraException that carries only a message.
 */
package gira.domain.exception;

public class ContractStatusError extends GiraException {

	public ContractStatusError(String message) {
		super(message);
	}
}
