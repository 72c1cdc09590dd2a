/*
 * Signals a failed delete; any detail follows a "Delete failed: " prefix.
 */
package jp.co.sollevel.exception;

public class DeleteFailed extends HandleException {

    private static final long serialVersionUID = 1L;

    public DeleteFailed(String data) {
        super("Delete failed: " + data);
    }

    public DeleteFailed() {
        super("Delete failed");
    }

}
