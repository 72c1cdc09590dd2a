/*
 * Signals a missing store, using the store name as message.
 */
package jp.co.sollevel.exception;

public class StoreNotFound extends HandleException {

    private static final long serialVersionUID = 1L;

    public StoreNotFound(String storeName) {
        super(storeName);
    }
}
