/*
 * Signals invalid data, passing the caller's message through unchanged.
 */
package jp.co.sollevel.exception;

public class IncorrectData extends HandleException {

    private static final long serialVersionUID = 1L;

    public IncorrectData(String msg) {
        super(msg);
    }

}
