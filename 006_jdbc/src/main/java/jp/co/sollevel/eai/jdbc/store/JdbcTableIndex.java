/*
 * Folder index of the JDBC store: a JdbcObjectIndex marked as IFolderIndex, so it keeps the
 * null/Integer/String value check and a String table name passes it.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.store.IFolderIndex;

/**
 * テーブル（JDBCストアのフォルダ）を識別するインデックス。インデックスはテーブル名。
 */
public class JdbcTableIndex extends JdbcObjectIndex implements IFolderIndex {

	private static final long serialVersionUID = 1L;

	public JdbcTableIndex() {
		super();
	}

	public JdbcTableIndex(Object tableName) {
		super(tableName);
	}
}
