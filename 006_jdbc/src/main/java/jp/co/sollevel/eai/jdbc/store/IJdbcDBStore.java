/*
 * Marks JDBC-backed database stores and names the engines they can be configured for.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.store.db.IDBStore;

public interface IJdbcDBStore extends IDBStore {

	public enum EnumEngineType {
		ENGINE_TYPE_SQL92, // not supported
		ENGINE_TYPE_HSQLDB,
		ENGINE_TYPE_MSSQL,
		ENGINE_TYPE_MYSQL
	};
}
