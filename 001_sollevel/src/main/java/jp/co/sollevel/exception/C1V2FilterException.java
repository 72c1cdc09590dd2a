/*
 * Exception for filter failures; each of its four constructors passes its message and cause
 * unchanged to HandleException.
 */
package jp.co.sollevel.exception;

public class C1V2FilterException extends HandleException {

	private static final long serialVersionUID = 1L;

	public C1V2FilterException() {
		super();
	}

	public C1V2FilterException(String message) {
		super(message);
	}

	public C1V2FilterException(Throwable cause) {
		super(cause);
	}

	public C1V2FilterException(String message, Throwable cause) {
		super(message, cause);
	}

}
