/*
 * Holds connection settings for an HSQLDB server reached over its network protocol. The driver
 * class and URL prefix are fixed, and a port is appended to the inherited server address only when
 * it is non-zero.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IStoreID;

public class HSQLServiceInfo extends JdbcDriverServiceInfo {

	private static final long serialVersionUID = 1L;

	//
	// constants
	//
	private static final String DB_DRIVER = "org.hsqldb.jdbcDriver";
	private static final String DB_URL_PREFIX = "jdbc:hsqldb:hsql://";
	/**
	 * JdbcDBStoreImpl uses this engine tag to pick this class as its default non-JNDI service
	 * info.
	 */
	public static final IJdbcDBStore.EnumEngineType ENGINE_TYPE = IJdbcDBStore.EnumEngineType.ENGINE_TYPE_HSQLDB;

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

	@Override
	public String getDbUrl(IDatabaseIndex db) {
		// The database index argument is not used; the URL depends only on the inherited
		// serverAddress and the port.
		String rc = DB_URL_PREFIX + this.serverAddress;

		if (this.portNumber != 0) {
			rc += ":" + portNumber;
		}
		return rc;
	}

	//
	// data members
	//
	private int portNumber = 0;

	//
	// override methods (IJdbcServiceInfo)
	//
	@Override
	public int getPortNumber() {
		return this.portNumber;
	}

	@Override
	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	//
	// constructors [for override] (JdbcServiceInfo)
	//
	public HSQLServiceInfo(IStoreID storeID, String name) {
		super(storeID, name);
	}
}
