/*
 * Exercises the address-book store against two local back ends: an UnboundID in-memory LDAP
 * directory loaded with three users, and the InMemoryExchange mailbox of TARO. Preset destination
 * 1 is the mailbox Contacts folder and preset 2 is the directory. setUp starts a fresh directory
 * on a free loopback port and resets the EWS state. It then builds the account from service
 * settings that point at that port, reusing the account, raw and TARO helpers of the schedule
 * test. tearDown stops the directory. Tests cover service settings, folder listing, searches by
 * display, first and last name, reading single entries, and rejection of a wrong password.
 */
package jp.co.sollevel.eai.exchews.store;

import static jp.co.sollevel.eai.exchews.store.ExchewsScheduleStoreImplTest.TARO;
import static jp.co.sollevel.eai.exchews.store.ExchewsScheduleStoreImplTest.account;
import static jp.co.sollevel.eai.exchews.store.ExchewsScheduleStoreImplTest.raw;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.microsoft.schemas.exchange.services._2006.messages.InMemoryExchange;
import com.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.EmailAddressDictionaryEntryType;
import com.microsoft.schemas.exchange.services._2006.types.EmailAddressDictionaryType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.PhoneNumberDictionaryEntryType;
import com.microsoft.schemas.exchange.services._2006.types.PhoneNumberDictionaryType;
import com.microsoft.schemas.exchange.services._2006.types.PhoneNumberKeyType;
import com.microsoft.schemas.exchange.services._2006.types.PhysicalAddressDictionaryEntryType;
import com.microsoft.schemas.exchange.services._2006.types.PhysicalAddressDictionaryType;
import com.microsoft.schemas.exchange.services._2006.types.PhysicalAddressKeyType;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.sollevel.eai.exchews.user.ExchewsAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SearchFormulaBaseImpl;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.client.AddressBookSearchCondition.CONDITION;
import jp.co.sollevel.store.pim.IAddressDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExchewsAddressBookStoreImplTest {

	private static final String BASE = "DC=example,DC=local";

	/**
	 * JUnit 4 creates a new test instance per test, so each test gets its own store.
	 */
	private final ExchewsAddressBookStoreImpl store = new ExchewsAddressBookStoreImpl();

	private InMemoryDirectoryServer ad;

	private String adAddress;

	private ExchewsAccountData acc;

	@Before
	public void setUp() throws Exception {
		// Active Directory: binds as user@domain, AD attributes without schema
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		// Schema checking is off so that directory-only attributes such as sAMAccountName and
		// userPrincipalName can be stored on plain entries.
		config.setSchema(null);
		// Port 0 lets the system pick a free port; the real port is read after startListening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
				String name = request.getRequest().getBindDN();
				// Binds by DN pass through unchanged; only names of the form id@domain are
				// rewritten.
				if (name.contains("@")) {
					// The id before "@" selects the entry under CN=Users and the password is kept.
					// For example, taro@domain becomes CN=taro,CN=Users,DC=example,DC=local, so a
					// wrong password still fails against that entry's userPassword.
					request.setRequest(new SimpleBindRequest("CN=" + name.substring(0, name.indexOf('@')) + ",CN=Users," + BASE,
							request.getRequest().getPassword().getValue()));
				}
			}
		});
		ad = new InMemoryDirectoryServer(config);
		// The base entry and the Users container are added before the users, which live under
		// them.
		ad.add("dn: " + BASE, "objectClass: domain", "dc: example");
		ad.add("dn: CN=Users," + BASE, "objectClass: container", "cn: Users");
		addUser("taro", "Taro", "Yamada", "Yamada Taro", "secret");
		addUser("hanako", "Hanako", "Suzuki", "Suzuki Hanako", "other");
		addUser("jiro", "Jiro", "Yamamoto", "Yamamoto Jiro", "third");
		ad.startListening();
		// The store receives this host:port as its directory address; presetDestinations expects
		// it at the end of the directory database index.
		adAddress = "127.0.0.1:" + ad.getListenPort();

		// InMemoryExchange is used through static methods, so reset clears what a previous test
		// stored; only the TARO mailbox exists afterwards.
		InMemoryExchange.reset();
		InMemoryExchange.addMailbox(TARO, "secret");
		// The settings point EWS at the local host over http and the directory at the listener
		// just started; the account signs in as taro with secret.
		acc = account(store.getServiceInfo(raw("server", "127.0.0.1", "protocolPrefix", "http://", "adAddress", adAddress)),
				"taro", "secret");
	}

	@After
	public void tearDown() {
		// Passing true also closes open connections, so nothing from this test reaches the next
		// directory.
		ad.shutDown(true);
	}

	private void addUser(String id, String given, String sn, String display, String password) throws Exception {
		// All three users get the same attribute set. telephoneNumber ends in the id length, so
		// taro and jiro both get 03-1111-4 and hanako gets 03-1111-6. userPassword is what the
		// rewritten bind checks.
		ad.add("dn: CN=" + id + ",CN=Users," + BASE, "objectClass: user", "cn: " + id, "sAMAccountName: " + id,
				"userPrincipalName: " + id + "@example.local", "givenName: " + given, "sn: " + sn, "displayName: " + display,
				"mail: " + id + "@example.local", "telephoneNumber: 03-1111-" + id.length(), "company: Example",
				"st: Tokyo", "l: Chiyoda", "streetAddress: 1-1", "userPassword: " + password);
	}

	/**
	 * Stores a contact in TARO's Contacts folder and returns the item id the in-memory server
	 * assigned to it.
	 */
	private ItemIdType addContact(String display, String given, String sn, String email) {
		ContactItemType c = new ContactItemType();
		c.setItemClass("IPM.Contact");
		c.setDisplayName(display);
		c.setGivenName(given);
		c.setSurname(sn);
		c.setCompanyName("Partner Inc.");
		c.setEmailAddresses(new EmailAddressDictionaryType());
		EmailAddressDictionaryEntryType mail = new EmailAddressDictionaryEntryType();
		mail.setValue(email);
		c.getEmailAddresses().getEntry().add(mail);
		c.setPhoneNumbers(new PhoneNumberDictionaryType());
		for (PhoneNumberKeyType key : PhoneNumberKeyType.values()) {
			PhoneNumberDictionaryEntryType ph = new PhoneNumberDictionaryEntryType();
			ph.setKey(key);
			// Each phone key stores its own lower-cased name, for example BUSINESS_PHONE stores
			// business_phone, so readOneContact can tell which key fed which DTO field.
			ph.setValue(key.name().toLowerCase());
			c.getPhoneNumbers().getEntry().add(ph);
		}
		c.setPhysicalAddresses(new PhysicalAddressDictionaryType());
		PhysicalAddressDictionaryEntryType addr = new PhysicalAddressDictionaryEntryType();
		addr.setKey(PhysicalAddressKeyType.BUSINESS);
		addr.setPostalCode("100-0001");
		addr.setState("Tokyo");
		addr.setCity("Chiyoda");
		addr.setStreet("1-1");
		addr.setCountryOrRegion("Japan");
		c.getPhysicalAddresses().getEntry().add(addr);
		return InMemoryExchange.addItem(TARO, DistinguishedFolderIdNameType.CONTACTS, c);
	}

	/** display names, sorted */
	private String[] names(IAddressDTO[] dtos) {
		List<String> rc = new ArrayList<String>();
		for (IAddressDTO dto : dtos) {
			rc.add(dto.getDisplayName());
		}
		// Sorting makes the assertions independent of the order in which the store returns
		// matches.
		Collections.sort(rc);
		return rc.toArray(new String[0]);
	}

	private IAddressDTO[] search(int preset, CONDITION type, String value) throws Exception {
		SearchConditionCollection conds = new SearchConditionCollection();
		conds.add(new AddressBookSearchCondition(type, value));
		// The preset number picks the destination, 1 for contacts or 2 for the directory, and the
		// single condition is the only search term.
		return store.searchAddressBook(acc, new SearchFormulaBaseImpl(store.getPresetDestination(acc, preset), null, conds));
	}

	@Test
	public void serviceInfoFromRawSettings() throws Exception {
		// The test expects serverAddress, not server, to set the endpoint host, and the default
		// prefix, https with no protocolPrefix given, to apply. standbyADAddress fills the second
		// directory address.
		ExchewsServiceInfo si = (ExchewsServiceInfo) store.getServiceInfo(raw("server", "ignored", "serverAddress", "127.0.0.1:8080",
				"adAddress", "127.0.0.1:389", "standbyADAddress", "127.0.0.2:389"));
		assertEquals("https://127.0.0.1:8080/EWS/Exchange.asmx", si.getEndPointUri());
		assertEquals("127.0.0.1:389", si.getAdAddress());
		assertEquals("127.0.0.2:389", si.getAdAddress2());
		assertEquals(ExchewsAccountData.class.getName(), si.getAccountClassName());
	}

	@Test
	public void presetDestinations() throws Exception {
		ISearchDestination contacts = store.getPresetDestination(acc, 1);
		// Preset 1 names the distinguished Contacts folder and has no database.
		assertNull(contacts.getDatabase());
		assertEquals(DistinguishedFolderIdNameType.CONTACTS, ((DistinguishedFolderIdType) contacts.getFolder().getIndex()).getId());

		ISearchDestination directory = store.getPresetDestination(acc, 2);
		assertNull(directory.getFolder());
		// Preset 2 has no folder; its database index is a fixed prefix plus the directory address,
		// so it changes with the port chosen in setUp.
		assertEquals("connector_exchews:ActiveDirectory." + adAddress, directory.getDatabase().getIndex());
	}

	@Test
	public void contactsFolderList() throws Exception {
		// Creates Work with a Team subfolder, then Family, all under Contacts.
		String work = InMemoryExchange.addFolder(InMemoryExchange.folderId(TARO, DistinguishedFolderIdNameType.CONTACTS), "Work");
		InMemoryExchange.addFolder(work, "Team");
		InMemoryExchange.addFolder(InMemoryExchange.folderId(TARO, DistinguishedFolderIdNameType.CONTACTS), "Family");

		FolderMetadata[] folders = store.getFolderList(acc, store.getPresetDestination(acc, 1));
		// The listing is depth-first in creation order, and each name gets one "-" per level below
		// Contacts, so Team under Work reads --Team and Contacts itself is not listed.
		assertEquals(3, folders.length);
		assertEquals("-Work", folders[0].getFolderName());
		assertEquals("--Team", folders[1].getFolderName());
		assertEquals("-Family", folders[2].getFolderName());

		// a subfolder the server cannot read fails the list
		InMemoryExchange.makeUnavailable(work);
		try {
			store.getFolderList(acc, store.getPresetDestination(acc, 1));
			fail();
		} catch (HandleException expected) {
		}
	}

	@Test
	public void searchContactsByDisplayFirstAndLastName() throws Exception {
		addContact("Kato Ichiro", "Ichiro", "Kato", "ichiro@partner.example");
		addContact("Kimura Aiko", "Aiko", "Kimura", "aiko@partner.example");
		// This contact's email value is not a valid address; the expected results show it is left
		// out even though its display name contains Kato.
		addContact("Kato Broken", "Broken", "Kato", "not an address");

		// The lower-case "kato" matching "Kato Ichiro" shows the contacts search ignores case.
		assertArrayEquals(new String[] { "Kato Ichiro" }, names(search(1, CONDITION.TYPE_DISPLAYNAME, "kato")));
		// FIRSTNAME is matched against the surname, LASTNAME against the given name
		assertArrayEquals(new String[] { "Kimura Aiko" }, names(search(1, CONDITION.TYPE_FIRSTNAME, "Kimu")));
		assertArrayEquals(new String[] { "Kato Ichiro" }, names(search(1, CONDITION.TYPE_LASTNAME, "chir")));
		// No match gives an empty array rather than null.
		assertEquals(0, search(1, CONDITION.TYPE_DISPLAYNAME, "Sato").length);
	}

	@Test
	public void searchActiveDirectory() throws Exception {
		// "Yama" matches both Yamada Taro and Yamamoto Jiro, so the directory display-name search
		// matches on substrings.
		assertArrayEquals(new String[] { "Yamada Taro", "Yamamoto Jiro" }, names(search(2, CONDITION.TYPE_DISPLAYNAME, "Yama")));
		// As in the contacts folder, FIRSTNAME is matched against the surname (sn) here, and a
		// substring from the middle such as "zuk" in Suzuki is enough.
		assertArrayEquals(new String[] { "Suzuki Hanako" }, names(search(2, CONDITION.TYPE_FIRSTNAME, "zuk")));
		// LASTNAME is matched against the given name; "ir" occurs only in Jiro among the three
		// users.
		assertArrayEquals(new String[] { "Yamamoto Jiro" }, names(search(2, CONDITION.TYPE_LASTNAME, "ir")));
		assertEquals(0, search(2, CONDITION.TYPE_DISPLAYNAME, "Tanaka").length);
	}

	@Test
	public void readOneContact() throws Exception {
		ItemIdType id = addContact("Kato Ichiro", "Ichiro", "Kato", "ichiro@partner.example");

		// The ItemIdType from addContact is wrapped directly as the object index for preset 1.
		IAddressDTO dto = store.getAddressBookItem(acc, store.getPresetDestination(acc, 1), new ExchewsObjectIndex(id));
		assertEquals("Kato Ichiro", dto.getDisplayName());
		assertEquals("Ichiro", dto.getFirstName());
		assertEquals("Kato", dto.getFamilyName());
		assertEquals("ichiro@partner.example", dto.getEmail());
		assertEquals("Partner Inc.", dto.getCompanyName());
		// Each phone value names the dictionary key it came from, because addContact stored each
		// key's lower-cased name.
		assertEquals("business_phone", dto.getCompanyPhone());
		assertEquals("home_phone", dto.getHomePhone());
		assertEquals("mobile_phone", dto.getMobilePhone());
		// The business address is joined as postal code, state, city and street separated by
		// spaces, then a comma and the country.
		assertEquals("100-0001 Tokyo Chiyoda 1-1,Japan", dto.getCompanyAddress());

		// a missing part of the address is left blank
		((ContactItemType) InMemoryExchange.itemsIn(TARO, DistinguishedFolderIdNameType.CONTACTS).get(0)).getPhysicalAddresses()
				.getEntry().get(0).setState(null);
		dto = store.getAddressBookItem(acc, store.getPresetDestination(acc, 1), new ExchewsObjectIndex(id));
		// The null state leaves an empty slot between its two separators, so two spaces follow the
		// postal code.
		assertEquals("100-0001  Chiyoda 1-1,Japan", dto.getCompanyAddress());
	}

	@Test
	public void readOneDirectoryEntry() throws Exception {
		ISearchDestination directory = store.getPresetDestination(acc, 2);
		IAddressDTO dto = store.getAddressBookItem(acc, directory, new ExchewsObjectIndex("hanako"));
		// The oid keeps the account name the entry was looked up by.
		assertEquals("hanako", dto.getOid().getIndex());
		// The expected tid is the entry's principal name, which here is also its mail value, with
		// "@" replaced by ".".
		assertEquals("hanako.example.local", dto.getTid());
		assertEquals("Suzuki Hanako", dto.getDisplayName());
		assertEquals("Hanako", dto.getFirstName());
		assertEquals("Suzuki", dto.getFamilyName());
		assertEquals("hanako@example.local", dto.getEmail());
		// Directory addresses are st, l and streetAddress concatenated with no separator, unlike
		// the contacts format.
		assertEquals("TokyoChiyoda1-1", dto.getCompanyAddress());

		try {
			// An unknown account name raises DataNotFound instead of returning null.
			store.getAddressBookItem(acc, directory, new ExchewsObjectIndex("nobody"));
			fail();
		} catch (DataNotFound expected) {
		}
	}

	@Test
	public void wrongPasswordGivesNoSuchRights() throws Exception {
		// Same settings and user with a wrong password; preset 1 goes through EWS, where the
		// mailbox password check fails.
		ExchewsAccountData bad = account(acc.getServiceInfo(), "taro", "wrong");
		try {
			store.getFolderList(bad, store.getPresetDestination(bad, 1));
			fail();
		} catch (NoSuchRights expected) {
		}
		try {
			// Preset 2 goes to the directory, where the rewritten bind fails for the wrong
			// password, and that failure must also surface as NoSuchRights.
			store.getAddressBookItem(bad, store.getPresetDestination(bad, 2), new ExchewsObjectIndex("hanako"));
			fail();
		} catch (NoSuchRights expected) {
		}
	}
}
