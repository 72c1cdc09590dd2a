/*
 * An index that identifies a database by a label, reusing JdbcObjectIndex and typed as
 * IDatabaseIndex.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.store.IDatabaseIndex;

public class JdbcDatabaseIndex extends JdbcObjectIndex implements IDatabaseIndex {

	/**
	 * no-arg constructor
	 */
	public JdbcDatabaseIndex() {
		super();
	}
	
	private static final long serialVersionUID = 1L;

	public JdbcDatabaseIndex(Object objectIndexLabel) {
		super(objectIndexLabel);
	}
}
