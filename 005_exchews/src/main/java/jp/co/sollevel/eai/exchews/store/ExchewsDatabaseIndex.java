/*
 * A serializable string-based database index for this store that hands its index object straight
 * to the base class.
 */
package jp.co.sollevel.eai.exchews.store;

import jp.co.sollevel.store.StringBasedDatabaseIndex;

public class ExchewsDatabaseIndex extends StringBasedDatabaseIndex {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	public ExchewsDatabaseIndex(Object idx) {
		super(idx);
	}

	protected ExchewsDatabaseIndex( ) {
		super( );
	}

}
