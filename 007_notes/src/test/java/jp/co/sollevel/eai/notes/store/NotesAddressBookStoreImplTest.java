/*
 * Tests the Notes address-book store on the test server from NotesTestBase. Before each test it
 * builds names.nsf with a "Mail Users" view, two Person documents and one Group document, and
 * takes preset destination 2 as taro. The tests cover listing, reading plain and DJX entries,
 * searching by first, last and display name, and updating names.
 */
package jp.co.sollevel.eai.notes.store;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SearchFormulaBaseImpl;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.pim.IAddressDTO;
import lotus.domino.Database;

import org.junit.Before;
import org.junit.Test;

public class NotesAddressBookStoreImplTest extends NotesTestBase {
	private NotesAddressBookStoreImpl store = new NotesAddressBookStoreImpl();
	private NotesAccountData taro;
	private ISearchDestination mailUsers;
	private String yamadaUnid;
	private String satoUnid;

	@Before
	public void directory() throws Exception {
		// The view's selection formula keeps only Form = "Person", so the Group document added
		// below must appear in no listing or search.
		Database names = server.addDatabase("names.nsf").addView("Mail Users", false, "LastName", "Form = \"Person\"");
		// Yamada has no AltFullName, so he comes back as a plain NotesAddressDTO. His office items
		// supply the phone and company-address values checked in readsPlainAndDjxEntries.
		yamadaUnid = doc(names, "Form", "Person", "FullName", "CN=Taro Yamada/OU=Sales/O=Acme", "FirstName", "Taro",
				"LastName", "Yamada", "MailDomain", "AcmeDomain", "CompanyName", "Acme", "OfficePhoneNumber", "03-1111",
				"CellPhoneNumber", "090-1111", "PhoneNumber", "03-9999", "OfficeState", "Tokyo", "OfficeCity", "Minato",
				"OfficeStreetAddress", "Shiba 1", "OfficeNumber", "-2").getUniversalID();
		// Sato has an AltFullName, so the store returns him as a NotesDJXAddressDTO that carries a
		// second display name.
		satoUnid = doc(names, "Form", "Person", "FullName", "CN=Jiro Sato/O=Acme", "FirstName", "Jiro", "LastName", "Sato",
				"MailDomain", "AcmeDomain", "AltFullName", "CN=佐藤 次郎/OU=営業/O=Acme").getUniversalID();
		doc(names, "Form", "Group", "ListName", "Taro fans");
		taro = account(store, "localhost", "taro", "taro-pw");
		mailUsers = store.getPresetDestination(taro, 2);
	}

	/**
	 * Results are sorted so the assertions do not depend on the order in which search returns
	 * entries.
	 */
	private List<String> displayNames(IAddressDTO[] addrs) {
		List<String> rc = new ArrayList<String>();
		for (IAddressDTO a : addrs) {
			rc.add(a.getDisplayName());
		}
		Collections.sort(rc);
		return rc;
	}

	/**
	 * Wraps one AddressBookSearchCondition in a collection, searches the Mail Users destination as
	 * taro, and casts the result to IAddressDTO[].
	 */
	private IAddressDTO[] search(AddressBookSearchCondition.CONDITION type, String value) throws Exception {
		SearchConditionCollection conds = new SearchConditionCollection();
		conds.add(new AddressBookSearchCondition(type, value));
		return (IAddressDTO[]) store.search(taro, new SearchFormulaBaseImpl(mailUsers, null, conds));
	}

	@Test
	public void listsThePeopleOfTheDirectory() throws Exception {
		IAddressDTO[] all = (IAddressDTO[]) store.getAllDatas(taro, mailUsers);
		assertEquals(2, all.length);
		// The display name is FullName without the CN=, OU= and O= prefixes, so "CN=Jiro
		// Sato/O=Acme" becomes "Jiro Sato/Acme". Sato is expected first.
		assertEquals("Jiro Sato/Acme", all[0].getDisplayName());
		assertTrue(all[0] instanceof NotesDJXAddressDTO);
		assertEquals("Taro Yamada/Sales/Acme", all[1].getDisplayName());
		assertFalse(all[1] instanceof NotesDJXAddressDTO);
	}

	@Test
	public void readsPlainAndDjxEntries() throws Exception {
		IAddressDTO yamada = (IAddressDTO) store.read(taro, mailUsers, new NotesObjectIndex(yamadaUnid));
		assertEquals(NotesAddressDTO.class, yamada.getClass());
		assertEquals(yamadaUnid, yamada.getOid().getIndex());
		assertEquals("Taro", yamada.getFirstName());
		assertEquals("Yamada", yamada.getFamilyName());
		// The email is the display name plus "@" and the MailDomain item.
		assertEquals("Taro Yamada/Sales/Acme@AcmeDomain", yamada.getEmail());
		assertEquals("Acme", yamada.getCompanyName());
		assertEquals("03-1111", yamada.getCompanyPhone());
		assertEquals("090-1111", yamada.getMobilePhone());
		assertEquals("03-9999", yamada.getHomePhone());
		// OfficeState, OfficeCity, OfficeStreetAddress and OfficeNumber are joined with no
		// separator, so "Shiba 1" and "-2" become "Shiba 1-2".
		assertEquals("TokyoMinatoShiba 1-2", yamada.getCompanyAddress());

		NotesDJXAddressDTO sato = (NotesDJXAddressDTO) store.getAddressBookItem(taro, mailUsers, new NotesObjectIndex(satoUnid));
		assertEquals("Jiro Sato/Acme", sato.getDisplayName());
		// The DJX name is derived from AltFullName the same way: "CN=佐藤 次郎/OU=営業/O=Acme" becomes
		// "佐藤 次郎/営業/Acme".
		assertEquals("佐藤 次郎/営業/Acme", sato.getDjxDisplayName());
	}

	@Test
	public void searchesByFirstName() throws Exception {
		assertEquals(Arrays.asList("Taro Yamada/Sales/Acme"), displayNames(search(AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME, "Taro")));
		// A first-name search for "佐藤" finds Sato even though his FirstName is "Jiro", so this
		// condition also matches the alternate name.
		assertEquals(Arrays.asList("Jiro Sato/Acme"), displayNames(search(AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME, "佐藤")));
	}

	@Test
	public void searchesByLastName() throws Exception {
		assertEquals(Arrays.asList("Taro Yamada/Sales/Acme"), displayNames(search(AddressBookSearchCondition.CONDITION.TYPE_LASTNAME, "Yamada")));
		assertEquals(Arrays.asList("Jiro Sato/Acme"), displayNames(search(AddressBookSearchCondition.CONDITION.TYPE_LASTNAME, "Sato")));
		// "Acme" occurs only in the organisation part of the names, so a last-name search for it
		// finds nobody.
		assertEquals(Arrays.asList(), displayNames(search(AddressBookSearchCondition.CONDITION.TYPE_LASTNAME, "Acme")));
	}

	@Test
	public void searchesByDisplayName() throws Exception {
		assertEquals(Arrays.asList("Jiro Sato/Acme", "Taro Yamada/Sales/Acme"),
				displayNames(search(AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME, "Acme")));
		// Lower-case "sato" still finds Sato, so display-name matching ignores case; the earlier
		// "Acme" search matched both entries through part of the name.
		assertEquals(Arrays.asList("Jiro Sato/Acme"), displayNames(search(AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME, "sato")));
	}

	@Test
	public void updatesFirstAndLastName() throws Exception {
		IAddressDTO yamada = store.getAddressBookItem(taro, mailUsers, new NotesObjectIndex(yamadaUnid));
		yamada.setFirstName("Taroh");
		yamada.setFamilyName("Yamada-Ito");
		// The index returned by write is used for the re-read, which checks that both changed name
		// fields were stored.
		IObjectIndex oid = store.write(taro, mailUsers, yamada);

		IAddressDTO read = store.getAddressBookItem(taro, mailUsers, oid);
		assertEquals("Taroh", read.getFirstName());
		assertEquals("Yamada-Ito", read.getFamilyName());
	}
}
