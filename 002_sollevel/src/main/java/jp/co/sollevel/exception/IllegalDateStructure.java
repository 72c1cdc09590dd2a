/*
 * Rejects a malformed date, quoting its toString form; a null date throws NullPointerException.
 */
package jp.co.sollevel.exception;

import java.util.Date;

public class IllegalDateStructure extends HandleException {

    private static final long serialVersionUID = 1L;

    public IllegalDateStructure(Date date) {
        super("The " + date.toString() + " structure is not proper");
    }

}
