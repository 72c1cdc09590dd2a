/*
 * Signals absent data; the message starts "Data not found", plus ": " and the detail when given.
 */
package jp.co.sollevel.exception;

public class DataNotFound extends HandleException {

    private static final long serialVersionUID = 1L;

    public DataNotFound(String data) {
        super("Data not found: " + data);
    }

    public DataNotFound() {
        super("Data not found");
    }

}
