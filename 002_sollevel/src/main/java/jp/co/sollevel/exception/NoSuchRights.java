/*
 * Signals missing rights; the message is just the user given.
 */
package jp.co.sollevel.exception;

public class NoSuchRights extends HandleException {

    private static final long serialVersionUID = 1L;

    public NoSuchRights(String user) {
        super(user);
    }

}
