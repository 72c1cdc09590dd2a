/*
 * Signals a failed update; any detail follows an "Update failed: " prefix.
 */
package jp.co.sollevel.exception;

public class UpdateFailed extends HandleException {

    private static final long serialVersionUID = 1L;

    public UpdateFailed(String data) {
        super("Update failed: " + data);
    }

    public UpdateFailed() {
        super("Update failed");
    }

}
