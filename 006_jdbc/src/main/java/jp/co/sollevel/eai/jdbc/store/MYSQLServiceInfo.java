/*
 * Connection settings for the MySQL engine: a fixed driver class and URL prefix, and a port that
 * starts at 3306. getDbUrl joins these with the inherited server address and the database index as
 * the URL path.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IStoreID;

public class MYSQLServiceInfo extends JdbcDriverServiceInfo {

	private static final long serialVersionUID = 1L;

	//
	// constants
	//
	private static final String DB_DRIVER = "com.mysql.cj.jdbc.Driver";
	private static final String DB_URL_PREFIX = "jdbc:mysql://";
	public static final IJdbcDBStore.EnumEngineType ENGINE_TYPE = IJdbcDBStore.EnumEngineType.ENGINE_TYPE_MYSQL;

	//
	// implementation (IJdbcServiceInfo)
	//
	@Override
	public String getDriverName() {
		return DB_DRIVER;
	}

	@Override
	public String getUrlPrefix() {
		return DB_URL_PREFIX;
	}

	// jdbc:mysql://server:port/database (database = the db index)
	@Override
	public String getDbUrl(IDatabaseIndex db) {
		String rc = DB_URL_PREFIX + this.serverAddress + ":" + portNumber + "/";

		if (db != null) {
			rc += db.getIndex();
		}
		return rc;
	}

	//
	// data members
	//
	private int portNumber = 3306;

	@Override
	public int getPortNumber() {
		return this.portNumber;
	}

	@Override
	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public MYSQLServiceInfo(IStoreID storeID, String name) {
		super(storeID, name);
	}
}
