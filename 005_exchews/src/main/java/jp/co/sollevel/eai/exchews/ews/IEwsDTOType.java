package jp.co.sollevel.eai.exchews.ews;

/**
 * All classes that accepts EWSSearchFormula should implement this interface.
 *
 */
public interface IEwsDTOType {
}
