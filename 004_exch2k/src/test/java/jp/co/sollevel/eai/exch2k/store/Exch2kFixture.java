/*
 * Starts an in-memory LDAP directory and an in-process WebDAV server once per test class, and
 * shares both through static fields with the store tests that extend this class. The directory
 * rewrites user@domain bind names to user DNs, so password checks work against the user entries.
 * The helper methods build raw settings, turn them into an account the same way a caller would,
 * and make dates, property maps and closed ports for test data.
 */
package jp.co.sollevel.eai.exch2k.store;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.sollevel.eai.exch2k.dav.DavDateFormat;
import jp.co.sollevel.eai.exch2k.user.Exch2kAccountData;
import jp.co.sollevel.service.SimpleServiceInfoRawData;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.stubs.webdav.ExchangeDavServer;
import jp.co.sollevel.user.BasicUserKey;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SimpleBindRequest;

/**
 * Active Directory (UnboundID in-memory, domain example.co.jp) with the users taro and hanako, and
 * the Exchange WebDAV stand-in with their mailboxes /exchange/taro/ and /exchange/hanako/, each
 * holding 予定表 and 連絡先.
 */
public abstract class Exch2kFixture {
	/**
	 * This is the naming context of the directory and the parent DN of the Users container.
	 */
	static final String BASE = "DC=example,DC=co,DC=jp";
	static final String CAL = "予定表/";
	/**
	 * The trailing slashes let callers add an item name or a subfolder directly to these folder
	 * names.
	 */
	static final String CONTACTS = "連絡先/";

	/**
	 * These fields are static and shared by every test in a class. adAddress is set only after the
	 * directory starts listening.
	 */
	static InMemoryDirectoryServer ad;
	static ExchangeDavServer dav;
	static String adAddress;

	@BeforeClass
	public static void startServers() throws Exception {
		InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig(BASE);
		// Turning off schema checking lets Active Directory attributes such as sAMAccountName and
		// msExchHomeServerName be stored without defining them first.
		cfg.setSchema(null);
		// Port 0 asks for a free port, which getListenPort reports later.
		cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		// A client that reads the root DSE finds the search base in defaultNamingContext.
		cfg.setCustomRootDSEAttributes(Arrays.asList(new Attribute("defaultNamingContext", BASE)));
		// AD takes user@domain as bind name
		cfg.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest r) throws LDAPException {
				String name = r.getRequest().getBindDN();
				// A bind name "taro" plus the domain suffix becomes CN=taro,CN=Users plus BASE,
				// and the password stays the same. Any other bind name passes through unchanged.
				if (name.endsWith("@example.co.jp"))
					r.setRequest(new SimpleBindRequest("CN=" + name.substring(0, name.indexOf('@')) + ",CN=Users," + BASE,
							r.getRequest().getPassword().getValue()));
			}
		});
		ad = new InMemoryDirectoryServer(cfg);
		// Parents must exist before their children, so the domain and container entries are added
		// before the users.
		ad.add("dn: " + BASE, "objectClass: domain", "dc: example");
		ad.add("dn: CN=Users," + BASE, "objectClass: container", "cn: Users");
		// The arguments are the id, given name, surname, display name and phone, in that order.
		addUser("taro", "Taro", "Yamada", "山田 太郎", "03-1111-1111");
		addUser("hanako", "Hanako", "Suzuki", "鈴木 花子", "03-2222-2222");
		// Listening starts only after all entries exist, and the port it gets is recorded in
		// adAddress.
		ad.startListening();
		adAddress = "127.0.0.1:" + ad.getListenPort();

		dav = new ExchangeDavServer("127.0.0.1", 0);
		// Each mailbox password must equal the userPassword that addUser gives the same id.
		mailbox(dav, "taro", "secret");
		mailbox(dav, "hanako", "secret2");
	}

	@AfterClass
	public static void stopServers() {
		// shutDown(true) also closes client connections that are still open.
		ad.shutDown(true);
		dav.stop();
	}

	private static void addUser(String id, String given, String sn, String display, String phone) throws Exception {
		// Only the id taro gets the first password, and every other id gets the second. The last
		// cn of msExchHomeServerName names the mailbox server that the setup test resolves.
		ad.add("dn: CN=" + id + ",CN=Users," + BASE, "objectClass: user", "cn: " + id, "sAMAccountName: " + id,
				"userPrincipalName: " + id + "@example.co.jp", "mail: " + id + "@example.co.jp", "givenName: " + given,
				"sn: " + sn, "displayName: " + display, "telephoneNumber: " + phone, "company: Example",
				"msExchHomeServerName: /o=Example/ou=First Administrative Group/cn=Configuration/cn=Servers/cn=MBX01",
				"userPassword: " + ("taro".equals(id) ? "secret" : "secret2"));
	}

	/**
	 * Adds the user and that user's root, calendar and contacts folders, with the root added
	 * first.
	 */
	static void mailbox(ExchangeDavServer s, String user, String password) {
		s.addUser(user, password);
		s.addFolder("/exchange/" + user + "/");
		s.addFolder("/exchange/" + user + "/" + CAL);
		s.addFolder("/exchange/" + user + "/" + CONTACTS);
	}

	/** raw settings: server = AD, casAddress = the WebDAV stand-in */
	static SimpleServiceInfoRawData raw(String server, String standby, String cas) throws Exception {
		HashMap<String, Object> h = new HashMap<String, Object>();
		h.put("server", server);
		// When standby is null the key is left out entirely instead of being stored as null.
		if (standby != null)
			h.put("standbyADAddress", standby);
		// casAddress is always put, even when it is empty. The setup test uses an empty value to
		// force the lookup through the directory.
		h.put("casAddress", cas);
		SimpleServiceInfoRawData raw = new SimpleServiceInfoRawData();
		raw.setFieldSet(h);
		return raw;
	}

	/** the account of a caller, made the way a caller makes it */
	static Exch2kAccountData account(IStore store, SimpleServiceInfoRawData raw, String user, String password) throws Exception {
		// getServiceInfo turns the raw fields into the store's service info.
		Exch2kServiceInfo si = (Exch2kServiceInfo) store.getServiceInfo(raw);
		// The account class is created by reflection through its (IUserKey, IServiceInfo)
		// constructor. The user id and password are set afterwards.
		Exch2kAccountData acc = (Exch2kAccountData) Class.forName(si.getAccountClassName())
				.getConstructor(jp.co.sollevel.user.IUserKey.class, jp.co.sollevel.service.IServiceInfo.class)
				.newInstance(new BasicUserKey("userID"), si);
		acc.setUserID(user);
		acc.setPassword(password);
		return acc;
	}

	static Exch2kAccountData taro(IStore store) throws Exception {
		// This account uses the primary directory, no standby, and the WebDAV server as CAS, so no
		// DNS lookup is needed.
		return account(store, raw(adAddress, null, dav.getAddress()), "taro", "secret");
	}

	static Date day(int d, int hour) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so two calls with the same arguments give equal
		// Dates in the default time zone.
		c.clear();
		c.set(2024, Calendar.MAY, d, hour, 0);
		return c.getTime();
	}

	/**
	 * Formats a date as DAV text, which is the form that item properties hold.
	 */
	static String dav(Date d) {
		return new DavDateFormat().format(d);
	}

	/**
	 * Arguments are key/value pairs: an odd count throws on the last key, and a repeated key keeps
	 * its last value.
	 */
	static Map<String, String> props(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Binds a free port and closes it right away, leaving a port where connections are refused.
	 */
	static int deadPort() throws Exception {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int p = s.getLocalPort();
		s.close();
		return p;
	}
}
