/*
 * Signals a wrong store; the message is just the store name.
 */
package jp.co.sollevel.exception;

public class IncorrectStore extends HandleException {

    private static final long serialVersionUID = 1L;

    public IncorrectStore(String storeName) {
        super(storeName);
    }
}
