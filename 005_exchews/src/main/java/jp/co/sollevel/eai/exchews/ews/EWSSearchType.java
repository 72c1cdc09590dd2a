/*
 * Value kinds for a search condition; each selects the value's formatting.
 */
package jp.co.sollevel.eai.exchews.ews;

import jp.co.sollevel.store.ISearchType;

public enum EWSSearchType implements ISearchType {
	TYPE_STRING, TYPE_INTEGER, TYPE_DATETIME_SZ, TYPE_DATE_0000, TYPE_DATE_2359
}
