package gira.domain.exception;

public class HaveExistException extends GiraException {

	/**
	 * The answer of a registration whose e-mail address is taken.
	 */
	public static final String EMAIL_HASEXIST = "该邮箱已经存在！！";
}
