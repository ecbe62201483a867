package gira.domain.exception;

/**
 * The base of the business errors: unchecked, callers catch and throw them as such.
 */
public class GiraException extends RuntimeException {

	public GiraException() {
	}

	public GiraException(String message) {
		super(message);
	}
}
