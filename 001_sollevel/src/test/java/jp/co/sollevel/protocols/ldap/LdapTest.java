/*
 * Starts one in-memory UnboundID directory on the loopback address before the tests, holding a
 * single person entry with a known password. It checks that Ldap.open reports true for that
 * password and false for a wrong, empty or null one. Both tests share the directory through static
 * fields, and it is shut down after the last test.
 */
package jp.co.sollevel.protocols.ldap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

/** Ldap.open against an UnboundID in-memory directory server on loopback. */
public class LdapTest {
	/**
	 * Appended to uid=taro it gives the DN of the test entry added below; the tests pass the same
	 * two pieces to Ldap.open.
	 */
	private static final String SUFFIX = ",ou=People,dc=example,dc=com";
	private static InMemoryDirectoryServer ds;
	private static String server;

	@BeforeClass
	public static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// With no schema, entries are added without schema checking.
		config.setSchema(null);
		// Port 0 lets the system pick a free port; getListenPort reads it back once listening has
		// started.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				InetAddress.getLoopbackAddress(), 0, null));
		// like directories that allow unauthenticated binds: a DN with an empty password binds anonymously
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				if (request.getRequest().getPassword().getValueLength() == 0) {
					request.setRequest(new SimpleBindRequest());
				}
			}
		});
		ds = new InMemoryDirectoryServer(config);
		ds.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		ds.add("dn: ou=People,dc=example,dc=com", "objectClass: organizationalUnit", "ou: People");
		ds.add("dn: uid=taro" + SUFFIX, "objectClass: inetOrgPerson", "uid: taro", "cn: Taro",
				"sn: Yamada", "userPassword: s3cret");
		ds.startListening();
		server = InetAddress.getLoopbackAddress().getHostAddress() + ":" + ds.getListenPort();
	}

	@AfterClass
	public static void stopDirectory() {
		// Passing true also closes any client connections that are still open.
		ds.shutDown(true);
	}

	@Test
	public void rightPasswordBinds() throws Exception {
		Ldap ldap = new Ldap();
		assertTrue(ldap.open("uid=taro", "s3cret", server, SUFFIX));
		ldap.close();
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() throws Exception {
		Ldap ldap = new Ldap();
		assertFalse(ldap.open("uid=taro", "wrong", server, SUFFIX));
		// the server accepts an empty password (as an anonymous bind): only Ldap's own check refuses it
		assertFalse(ldap.open("uid=taro", "", server, SUFFIX));
		// A null password must be refused the same way as an empty one.
		assertFalse(ldap.open("uid=taro", null, server, SUFFIX));
		ldap.close();
	}
}
