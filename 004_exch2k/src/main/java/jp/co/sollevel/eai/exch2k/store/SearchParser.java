/*
 * Declares the SearchParser class, which has no fields or methods.
 */
package jp.co.sollevel.eai.exch2k.store;

public class SearchParser {

}
