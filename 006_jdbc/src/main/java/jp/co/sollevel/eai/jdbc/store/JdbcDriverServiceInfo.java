/*
 * Shared base for driver-based JDBC service infos; subclasses supply the driver name and URL
 * rules, and the account class is always JdbcAccountData.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.eai.jdbc.user.JdbcAccountData;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.IStoreID;

public abstract class JdbcDriverServiceInfo extends ServiceInfo implements
		IJdbcServiceInfo {

	//
	// implementation (IJdbcServiceInfo)
	//
	@Override
	public abstract String getDriverName();

	public String getAccountClassName() {
		return JdbcAccountData.class.getName();
	}

	public JdbcDriverServiceInfo(IStoreID storeID, String name) {
		super(storeID, name);
	}

	/**
	 * Always throws; subclasses are expected to supply their own getInstance.
	 */
	public static IServiceInfo getInstance(IStoreID storeID, String name) throws AbstractMethodError {
		// Static methods are hidden, not overridden, so a call through this class always throws;
		// each subclass must declare its own static getInstance.
		throw new AbstractMethodError(
				"subclass of JdbcDriverServiceInfo should override getInstance()");
	}

}
