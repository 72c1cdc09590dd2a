/*
 * Wraps an index object, such as an EWS item id or a directory account name, so it can be passed
 * to the store as its object index.
 */
package jp.co.sollevel.eai.exchews.store;

import jp.co.sollevel.store.BasicObjectIndex;

/**
 * EWS のアイテムを指すインデックス（ItemIdType）。Active Directory のエントリでは sAMAccountName。
 */
public class ExchewsObjectIndex extends BasicObjectIndex {

	private static final long serialVersionUID = 1L;

	public ExchewsObjectIndex() {
	}

	public ExchewsObjectIndex(Object index) {
		super(index);
	}
}
