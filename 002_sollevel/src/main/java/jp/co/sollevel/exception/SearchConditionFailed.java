/*
 * Signals that a search condition matched nothing, always with one fixed message.
 */
package jp.co.sollevel.exception;

public class SearchConditionFailed extends HandleException {

    private static final long serialVersionUID = 1L;

    public SearchConditionFailed() {
        super("Data not available for given Search condition.");
    }

}
