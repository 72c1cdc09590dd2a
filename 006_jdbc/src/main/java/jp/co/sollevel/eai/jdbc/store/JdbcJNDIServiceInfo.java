/*
 * Holds a DataSource for stores that connect through JNDI rather than a driver URL. The source can
 * be passed to the constructor, set directly, or looked up by name through a fresh InitialContext.
 * Accounts use JdbcAccountData.
 */
package jp.co.sollevel.eai.jdbc.store;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jp.co.sollevel.eai.jdbc.user.JdbcAccountData;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.IStoreID;

public class JdbcJNDIServiceInfo extends ServiceInfo implements IServiceInfo {

	private static final long serialVersionUID = 1L;

	public String getAccountClassName() {
		return JdbcAccountData.class.getName();
	}

	//
	// data members
	//
	private DataSource dsrc = null;

	//
	// mutator methods
	//
	public DataSource getDataSource() {
		return this.dsrc;
	}

	public void setDataSource(DataSource dsrc) {
		this.dsrc = dsrc;
	}

	//
	// constructors [for override] (JDBCJNDIServiceInfo)
	//
	public JdbcJNDIServiceInfo(IStoreID storeID, String name) {
		super(storeID, name);
	}

	public JdbcJNDIServiceInfo(IStoreID storeID, String name, DataSource dsrc) {
		super(storeID, name);
		this.dsrc = dsrc;
	}

	//
	// public methods (JDBCJNDIServiceInfo)
	//
	public void setServer(String lookupStr) throws Exception {
		// A new context is made for each lookup and closed in finally, even when the lookup or
		// cast fails; on failure the previous DataSource stays in place.
		InitialContext ctx = new InitialContext();

		try {
			this.dsrc = (DataSource) ctx.lookup(lookupStr);
		} finally {
			ctx.close();
		}
	}

	/**
	 * The same lookup as setServer, but it declares only NamingException; a bound object that is
	 * not a DataSource raises ClassCastException.
	 */
	public void setDataSourceFromJNDI(String lookupStr) throws NamingException {
		InitialContext ctx = new InitialContext();

		try {
			this.dsrc = (DataSource) ctx.lookup(lookupStr);
		} finally {
			ctx.close();
		}
	}
}
