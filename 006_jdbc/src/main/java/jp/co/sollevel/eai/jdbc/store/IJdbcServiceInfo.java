/*
 * Contract for JDBC connection settings: a driver class, a URL prefix, and a per-database URL
 * built from server address and port.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.store.IDatabaseIndex;

public interface IJdbcServiceInfo extends IServiceInfo {

	//
	// prototype methods
	//
	public String getDriverName ();
	public String getUrlPrefix ();
	public String getDbUrl (IDatabaseIndex db);

	//
	// mutator methods
	//
	void setPortNumber (int portNumber);
	int getPortNumber ();
	void setServerAddress (String serverAddress);
}
