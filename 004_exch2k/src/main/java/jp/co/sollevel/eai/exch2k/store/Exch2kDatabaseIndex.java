/*
 * Database index for the Exch2k store that adds no state and only forwards both constructors to
 * StringBasedDatabaseIndex.
 */
package jp.co.sollevel.eai.exch2k.store;

import jp.co.sollevel.store.StringBasedDatabaseIndex;

public class Exch2kDatabaseIndex extends StringBasedDatabaseIndex {

	private static final long serialVersionUID = 1L;

	public Exch2kDatabaseIndex() {
		super();
	}

	public Exch2kDatabaseIndex(Object key) {
		super(key);
	}

}
