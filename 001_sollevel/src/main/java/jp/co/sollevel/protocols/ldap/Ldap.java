package jp.co.sollevel.protocols.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.log.Log;

/**
 * Utility to check password using LDAP
 */
public class Ldap {
	private DirContext ctx = null;

	/**
	 * Verify given password to be correct for the entered user
	 * 
	 * @param userID
	 * @param password
	 * @param serverName
	 * @param suffix
	 * @return true if successfully verified
	 * @throws HandleException
	 */
	public boolean open(String userID, String password, String serverName,
			String suffix) throws HandleException {
		Log.debug("Ldap.Open:userID=" + userID + ",password("
				+ ((password == null) ? "null" : "length "
						+ password.length()) + "),serverName=" + serverName
				+ ",suffix=" + suffix);
		// an empty password would make the server accept an unauthenticated bind
		if (password == null || password.length() == 0)
			return false;
		if (suffix == null)
			suffix = "";
		Hashtable<Object, Object> environment = new Hashtable<Object, Object>();
		environment.put(Context.SECURITY_PRINCIPAL, userID + suffix);
		environment.put(Context.SECURITY_CREDENTIALS, password);

		environment.put(Context.SECURITY_AUTHENTICATION, "simple");
		environment.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");

		environment.put(Context.PROVIDER_URL, "ldap://" + serverName + "/");
		environment.put(Context.REFERRAL, "throw");

		try {
			ctx = new InitialDirContext(environment);
		} catch (Exception ex) {
			Log.error("error LDAP open.", ex);

			return false;
		}

		return true;
	}

	/**
	 * close session
	 */
	public void close() {
		if (ctx == null)
			return;

		try {
			ctx.close();
		} catch (NamingException ex) {
			Log.debug("error on closing LDAP session." + "continue...", ex);
		} finally {
			ctx = null;
		}
	}
}
