/*
 * Adds to the store search-formula contract a constant list whose single element is its own
 * qualified name string.
 */
package jp.co.sollevel.eai.exchews.ews;

import java.util.Arrays;
import java.util.List;

import jp.co.sollevel.store.ISearchFormula;

public interface IEwsSearchFormula extends ISearchFormula {
	static List<String> ALL_PROPERTIES=Arrays.asList("IEwsSearchFormula.ALL_PROPERTIES");
}
