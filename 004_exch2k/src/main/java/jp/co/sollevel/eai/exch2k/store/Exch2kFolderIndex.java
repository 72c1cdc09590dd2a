/*
 * Folder index for the Exch2k store; both constructors delegate straight to StringBasedFolderIndex
 * without adding fields.
 */
package jp.co.sollevel.eai.exch2k.store;

import jp.co.sollevel.store.StringBasedFolderIndex;

public class Exch2kFolderIndex extends StringBasedFolderIndex {

	private static final long serialVersionUID = 1L;

	public Exch2kFolderIndex() {
		super();
	}

	public Exch2kFolderIndex(Object key) {
		super(key);
	}

}
