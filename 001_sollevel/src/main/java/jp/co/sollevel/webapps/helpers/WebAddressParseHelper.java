/*
 * Address helper for the web address book: an AddressParseHelper copied from another one.
 * Its display name (inherited) is what WebAddressParseHelperComparator sorts on and what
 * NotesDJXWebAddressParseHelper overrides.
 */
package jp.co.sollevel.webapps.helpers;

import jp.co.sollevel.store.pim.AddressParseHelper;

public class WebAddressParseHelper extends AddressParseHelper {
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 * @param original オリジナル
	 */
	public WebAddressParseHelper(AddressParseHelper original) {
		super(original);
	}
}
