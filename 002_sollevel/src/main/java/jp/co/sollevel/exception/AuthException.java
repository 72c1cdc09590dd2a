/*
 * Authentication failure raised as a HandleException, built from a message, a cause, both, or
 * neither.
 */
package jp.co.sollevel.exception;

public class AuthException extends HandleException {

    private static final long serialVersionUID = 1L;

    public AuthException() {
        super();
    }

    public AuthException(String str, Throwable t) {
        super(str, t);
    }

    public AuthException(String msg) {
        super(msg);
    }

    public AuthException(Throwable t) {
        super(t);
    }
}
