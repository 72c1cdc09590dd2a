/*
 * Checks the address book store against the fixture's in-memory directory and WebDAV mailbox.
 * Preset destination 1 is the personal contacts folder and preset destination 2 is the directory.
 * The class setup adds two contacts to the logged-in account's contacts folder once per class.
 * Before each test, open() builds a new store and account, and then each test searches or reads
 * through one of the two presets.
 */
package jp.co.sollevel.eai.exch2k.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import jp.co.sollevel.eai.exch2k.user.Exch2kAccountData;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchType;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SearchFormulaBaseImpl;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.pim.IAddressDTO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class Exch2kAddressBookStoreTest extends Exch2kFixture {
	Exch2kAddressBookStoreImpl store;
	Exch2kAccountData acc;

	@BeforeClass
	public static void contacts() {
		// Both items go into the contacts folder of the account that taro() logs in with, so they
		// show up only under preset destination 1.
		String c = "/exchange/taro/" + CONTACTS;
		// email1 holds a non-SMTP value and email2 holds an SMTP:-prefixed one. The read test
		// expects the bare address, so the store must skip the first value and drop the prefix.
		dav.addItem(c + "sato.EML", props("urn:schemas:contacts:fileas", "佐藤 一郎", "urn:schemas:contacts:givenName", "一郎",
				"urn:schemas:contacts:sn", "佐藤", "urn:schemas:contacts:email1", "x400:c=jp",
				"urn:schemas:contacts:email2", "SMTP:sato@example.net", "urn:schemas:contacts:o", "佐藤商事"));
		// This contact has a plain email1 and no company, which makes it different from the one
		// above.
		dav.addItem(c + "kato.EML", props("urn:schemas:contacts:fileas", "加藤 次郎", "urn:schemas:contacts:givenName", "次郎",
				"urn:schemas:contacts:sn", "加藤", "urn:schemas:contacts:email1", "kato@example.net"));
	}

	@Before
	public void open() throws Exception {
		store = new Exch2kAddressBookStoreImpl();
		acc = taro(store);
	}

	/**
	 * Builds a formula with one condition and a null second argument. copyOf converts the records
	 * to IAddressDTO and throws ArrayStoreException if any record is of another type.
	 */
	private IAddressDTO[] search(ISearchDestination dest, ISearchType type, String value) throws Exception {
		SearchConditionCollection c = new SearchConditionCollection();
		c.add(new AddressBookSearchCondition(type, value));
		IRecordObject[] r = store.search(acc, new SearchFormulaBaseImpl(dest, null, c));
		return Arrays.copyOf(r, r.length, IAddressDTO[].class);
	}

	/**
	 * Sorting makes the assertions independent of the order in which the store returns results.
	 */
	private static String[] names(IAddressDTO[] r) {
		String[] s = new String[r.length];
		for (int i = 0; i < r.length; i++)
			s[i] = r[i].getDisplayName();
		Arrays.sort(s);
		return s;
	}

	@Test
	public void presetDestinations() throws Exception {
		// The personal destination has only a folder, whose index is the folder name without the
		// trailing slash.
		ISearchDestination personal = store.getPresetDestination(acc, 1);
		assertNull(personal.getDatabase());
		assertEquals("連絡先", personal.getFolder().getIndex());
		ISearchDestination directory = store.getPresetDestination(acc, 2);
		assertNull(directory.getFolder());
		// The directory index joins a fixed connector prefix to the directory's host:port, so it
		// changes with the port picked at startup.
		assertEquals("connector_exch2k:ActiveDirectory." + adAddress, directory.getDatabase().getIndex());
	}

	/**
	 * Preset 3 lies outside the two destinations defined here, so the store raises IncorrectData.
	 */
	@Test(expected = IncorrectData.class)
	public void otherPresetDestinationIsIncorrect() throws Exception {
		store.getPresetDestination(acc, 3);
	}

	@Test
	public void searchesActiveDirectory() throws Exception {
		ISearchDestination ad = store.getPresetDestination(acc, 2);
		assertArrayEquals(new String[] { "鈴木 花子" }, names(search(ad, AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME, "鈴木")));
		// first name is looked up in sn, last name in givenName
		assertArrayEquals(new String[] { "山田 太郎" }, names(search(ad, AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME, "amad")));
		// Both "amad" and "anak" are fragments from the middle of a value, so these searches match
		// substrings, not prefixes.
		assertArrayEquals(new String[] { "鈴木 花子" }, names(search(ad, AddressBookSearchCondition.CONDITION.TYPE_LASTNAME, "anak")));
		// An account-name search returns the entry's mail attribute as its email, and the oid
		// index is the bare account name.
		IAddressDTO[] r = search(ad, AddressBookSearchCondition.CONDITION.TYPE_ACCOUNTNAME, "taro");
		assertEquals(1, r.length);
		assertEquals("taro@example.co.jp", r[0].getEmail());
		assertEquals("taro", r[0].getOid().getIndex());
		// A value containing filter syntax matches nothing, which shows the store treats it as
		// literal text.
		assertEquals(0, search(ad, AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME, "*)(sn=*").length);
	}

	@Test
	public void readsOneDirectoryEntry() throws Exception {
		ISearchDestination ad = store.getPresetDestination(acc, 2);
		// A read by account-name oid fills the first name from givenName, while the search above
		// maps first name to sn. The company phone comes from telephoneNumber.
		IAddressDTO a = (IAddressDTO) store.read(acc, ad, new Exch2kObjectIndex("hanako"));
		assertEquals("鈴木 花子", a.getDisplayName());
		assertEquals("Hanako", a.getFirstName());
		assertEquals("03-2222-2222", a.getCompanyPhone());
		assertEquals("Example", a.getCompanyName());
	}

	@Test
	public void listsSearchesAndReadsPersonalContacts() throws Exception {
		ISearchDestination personal = store.getPresetDestination(acc, 1);
		// Listing returns every item in the contacts folder, here both contacts.
		IRecordObject[] all = store.getAllDatas(acc, personal);
		assertArrayEquals(new String[] { "佐藤 一郎", "加藤 次郎" }, names(Arrays.copyOf(all, all.length, IAddressDTO[].class)));

		IAddressDTO[] found = search(personal, AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME, "佐藤");
		assertArrayEquals(new String[] { "佐藤 一郎" }, names(found));
		// The one character "加" selects only the second contact.
		assertArrayEquals(new String[] { "加藤 次郎" }, names(search(personal, AddressBookSearchCondition.CONDITION.TYPE_LASTNAME, "加")));

		// The read reuses the oid returned by the search. The email comes back as the SMTP value
		// without its prefix.
		IAddressDTO sato = (IAddressDTO) store.read(acc, personal, found[0].getOid());
		assertEquals("sato@example.net", sato.getEmail());
		assertEquals("佐藤商事", sato.getCompanyName());
		assertEquals("一郎", sato.getFirstName());
	}
}
