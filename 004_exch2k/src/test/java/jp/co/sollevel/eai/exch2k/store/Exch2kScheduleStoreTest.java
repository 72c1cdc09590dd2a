/*
 * Checks the schedule store against the logged-in account's calendar in the fixture's WebDAV
 * server. The class setup adds two subfolders, two items for the logged-in account and two for a
 * second user, and each test opens a new store on preset destination 1. The tests cover folder
 * listing, listing all items, searching by day, account and oid, reading with attachments, and the
 * full cycle of write, update and delete. Invitations sent on write and DataNotFound for missing
 * items are also checked. The last tests call the DAV condition and message-file helpers directly.
 */
package jp.co.sollevel.eai.exch2k.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;
import java.util.Map;

import jp.co.sollevel.eai.exch2k.dav.DavSearchCondition;
import jp.co.sollevel.eai.exch2k.dav.DavSearchOperator;
import jp.co.sollevel.eai.exch2k.dav.DavSearchType;
import jp.co.sollevel.eai.exch2k.user.Exch2kAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SearchFormulaBaseImpl;
import jp.co.sollevel.store.client.ScheduleSearchCondition;
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.stubs.webdav.ExchangeDavServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class Exch2kScheduleStoreTest extends Exch2kFixture {
	/**
	 * This is the server path of the logged-in account's calendar folder. Item paths are built
	 * from it.
	 */
	static final String TARO_CAL = "/exchange/taro/" + CAL;

	Exch2kScheduleStoreImpl store;
	Exch2kAccountData acc;
	ISearchDestination dest;

	@BeforeClass
	public static void schedules() {
		dav.addFolder(TARO_CAL + "Work/");
		dav.addFolder(TARO_CAL + "Work/Sub/");
		// This meeting falls on day 1 and has an organizer with a display name and one attachment.
		dav.addItem(TARO_CAL + "a.EML", props("urn:schemas:httpmail:subject", "会議", "urn:schemas:calendar:location", "A室",
				"urn:schemas:calendar:dtstart", dav(day(1, 10)), "urn:schemas:calendar:dtend", dav(day(1, 11)),
				"urn:schemas:calendar:alldayevent", "0", "urn:schemas:calendar:uid", "uid-a",
				"urn:schemas:calendar:organizer", "Hanako <hanako@example.co.jp>", "urn:schemas:mailheader:to",
				"taro@example.co.jp")).attachments.put("memo.txt", "議事メモ".getBytes());
		// An all-day item on day 2. Its flags are stored as the strings "1", which the DTO reads
		// as true.
		dav.addItem(TARO_CAL + "b.EML", props("urn:schemas:httpmail:subject", "出張", "urn:schemas:calendar:dtstart",
				dav(day(2, 9)), "urn:schemas:calendar:dtend", dav(day(2, 18)), "urn:schemas:calendar:alldayevent", "1",
				"urn:schemas:calendar:responserequested", "1"));
		// The second user's items are on day 1 and day 3. They can only be reached through an
		// account-name condition.
		dav.addItem("/exchange/hanako/" + CAL + "c.EML", props("urn:schemas:httpmail:subject", "来客",
				"urn:schemas:calendar:dtstart", dav(day(1, 15)), "urn:schemas:calendar:dtend", dav(day(1, 16))));
		dav.addItem("/exchange/hanako/" + CAL + "d.EML", props("urn:schemas:httpmail:subject", "休暇",
				"urn:schemas:calendar:dtstart", dav(day(3, 0)), "urn:schemas:calendar:dtend", dav(day(4, 0))));
	}

	@Before
	public void open() throws Exception {
		// Each test uses a new store, so no store state carries over between tests.
		store = new Exch2kScheduleStoreImpl();
		acc = taro(store);
		dest = store.getPresetDestination(acc, 1);
	}

	/**
	 * All given conditions go into one collection, and the store requires every one of them to
	 * hold.
	 */
	private IRecordObject[] search(ScheduleSearchCondition... conds) throws Exception {
		SearchConditionCollection c = new SearchConditionCollection();
		for (ScheduleSearchCondition sc : conds)
			c.add(sc);
		return store.search(acc, new SearchFormulaBaseImpl(dest, null, c));
	}

	private static String[] subjects(IRecordObject[] r) {
		String[] s = new String[r.length];
		for (int i = 0; i < r.length; i++)
			s[i] = ((IScheduleDTO) r[i]).getSubject();
		java.util.Arrays.sort(s);
		return s;
	}

	@Test
	public void listsFoldersAsATree() throws Exception {
		// The calendar comes first and its subfolders follow in depth order. Each name gets one
		// leading '-' per level below the calendar.
		FolderMetadata[] f = store.getFolderList(acc, dest);
		assertEquals(3, f.length);
		assertEquals("予定表", f[0].getFolderName());
		assertEquals("-Work", f[1].getFolderName());
		assertEquals("--Sub", f[2].getFolderName());
	}

	@Test
	public void getsAllSchedules() throws Exception {
		IRecordObject[] r = store.getAllDatas(acc, dest);
		// Only the logged-in account's two calendar items come back, never the second user's.
		assertArrayEquals(new String[] { "会議", "出張" }, subjects(r));
		for (IRecordObject o : r)
			if ("出張".equals(((IScheduleDTO) o).getSubject())) {
				assertTrue(((Exch2kScheduleDTO) o).isAlldayevent());
				assertTrue(((Exch2kScheduleDTO) o).isResponserequested());
				assertEquals(day(2, 9), ((IScheduleDTO) o).getStartDate());
			}
	}

	@Test
	public void searchesOneDay() throws Exception {
		// A single-date condition set to midnight picks the items of that day, so the day 2 item
		// is left out.
		IRecordObject[] r = search(new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, day(1, 0)));
		assertArrayEquals(new String[] { "会議" }, subjects(r));
		Exch2kScheduleDTO s = (Exch2kScheduleDTO) r[0];
		// The organizer text with a display name is parsed, and the address part keeps only the
		// mail address.
		assertEquals("hanako@example.co.jp", s.getOrganizer().getAddressPart());
		assertEquals(day(1, 11), s.getEndDate());
	}

	@Test
	public void searchesAnotherUsersDay() throws Exception {
		// The account-name condition moves the search to the second user's calendar. The date then
		// keeps the day 1 item and drops the day 3 one.
		IRecordObject[] r = search(new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_ACCOUNTNAME,
				new Exch2kObjectIndex("hanako")), new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, day(1, 0)));
		assertArrayEquals(new String[] { "来客" }, subjects(r));
	}

	@Test
	public void searchesOneOid() throws Exception {
		// The oid comes from a search result and selects exactly that meeting.
		ScheduleSearchCondition a = new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_OID,
				search(new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, day(1, 0)))[0].getOid());
		assertArrayEquals(new String[] { "会議" }, subjects(search(a)));
		// not among hanako's schedules of that day
		assertEquals(0, search(new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_ACCOUNTNAME, new Exch2kObjectIndex(
				"hanako")), new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, day(1, 0)), a).length);
	}

	@Test
	public void readsOneWithItsAttachment() throws Exception {
		// A read returns more than the search does: location, uid and attachments.
		IRecordObject one = search(new ScheduleSearchCondition(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, day(1, 0)))[0];
		Exch2kScheduleDTO s = (Exch2kScheduleDTO) store.read(acc, dest, one.getOid());
		assertEquals("会議", s.getSubject());
		assertEquals("A室", s.getLocation());
		assertEquals("uid-a", s.getUid());
		// Attachments sit in the field set under "attachmentfile", as a map from file name to
		// bytes.
		Map<?, ?> files = (Map<?, ?>) s.getFieldSet().get("attachmentfile");
		assertEquals("議事メモ", new String((byte[]) files.get("memo.txt")));
	}

	@Test
	public void createsUpdatesAndDeletes() throws Exception {
		// The new DTO has no oid, so write creates an item and returns the new oid.
		Exch2kScheduleDTO dto = new Exch2kScheduleDTO();
		// The '&' in the subject must survive the round trip, which checks escaping on both write
		// and read.
		dto.setSubject("打合せ & 昼食");
		dto.setStartDate(day(5, 12));
		dto.setEndDate(day(5, 13));
		IObjectIndex oid = store.write(acc, dest, dto);
		Exch2kScheduleDTO saved = (Exch2kScheduleDTO) store.read(acc, dest, oid);
		assertEquals("打合せ & 昼食", saved.getSubject());
		assertEquals(day(5, 12), saved.getStartDate());
		// The creation adds one entry to the calendar listing, and the delete below brings the
		// count back down by one.
		assertEquals(3, dav.list(TARO_CAL).size());

		// a fresh store, as a caller has it for an update
		store = new Exch2kScheduleStoreImpl();
		// The DTO read back carries its oid, so write updates that item and returns the same oid.
		saved.setSubject("打合せ");
		// A bare account name is stored as that user's directory mail address.
		saved.setTo(new MailAddress[] { new MailAddress("hanako") });
		assertEquals(oid, store.write(acc, dest, saved));
		// The item's properties are checked directly on the server, not read back through the
		// store.
		ExchangeDavServer.Resource r = dav.get(path(oid));
		assertEquals("打合せ", r.props.get("urn:schemas:httpmail:subject"));
		assertEquals("hanako@example.co.jp", r.props.get("urn:schemas:mailheader:to"));

		store.delete(acc, dest, oid);
		assertNull(dav.get(path(oid)));
		assertEquals(2, dav.list(TARO_CAL).size());
	}

	@Test
	public void createsAMeetingAndSendsTheInvitation() throws Exception {
		Exch2kScheduleDTO dto = new Exch2kScheduleDTO();
		dto.setSubject("定例会");
		dto.setStartDate(day(6, 10));
		dto.setEndDate(day(6, 11));
		// A confirmed status together with a recipient makes write also send a meeting request.
		// The request carries the uid of the stored appointment.
		dto.setMeetingstatus("CONFIRMED");
		dto.setTo(new MailAddress[] { new MailAddress("hanako@example.co.jp") });
		IObjectIndex oid = store.write(acc, dest, dto);

		ExchangeDavServer.Resource appointment = dav.get(path(oid));
		assertNotNull(appointment);
		String uid = appointment.props.get("urn:schemas:calendar:uid");
		ExchangeDavServer.Resource sent = dav.getSent().get(0);
		assertEquals("IPM.Schedule.Meeting.Request", sent.props.get("http://schemas.microsoft.com/exchange/outlookmessageclass"));
		assertEquals(uid, sent.props.get("urn:schemas:calendar:uid"));
		assertEquals("hanako@example.co.jp", sent.props.get("urn:schemas:mailheader:to"));
		// Removing the meeting keeps the calendar counts in createsUpdatesAndDeletes correct
		// whichever test runs first.
		store.delete(acc, dest, oid);
	}

	@Test
	public void aMissingItemIsDataNotFound() throws Exception {
		// The missing item's URL is built the same way as real oids: base URL, calendar, item
		// name, then escaped.
		String missing = store.escapeURL(store.generateBaseURL() + CAL + "missing.EML");
		try {
			// Both sending and deleting a missing item raise DataNotFound instead of failing
			// silently.
			store.sendSavedMsg(missing);
			fail("sent");
		} catch (DataNotFound e) {
		}
		try {
			store.delete(acc, dest, new Exch2kObjectIndex(missing));
			fail("deleted");
		} catch (DataNotFound e) {
		}
	}

	@Test
	public void integerConditionIsANumber() {
		// The integer type writes the value without quotes, unlike string comparisons.
		assertEquals("\"urn:schemas:calendar:instancetype\"=1", new DavSearchCondition("urn:schemas:calendar:instancetype",
				DavSearchType.TYPE_INTEGER, "1", DavSearchOperator.OP_EQUALS).getDavSQLWhereClause());
	}

	@Test
	public void messageFileWithoutBody() {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("urn:schemas:httpmail:subject", "Lunch");
		// With no body property, the DESCRIPTION line is still written, empty, and ended with
		// CRLF.
		assertTrue(store.populateMessageFile(h).contains("DESCRIPTION:\r\n"));
	}

	/** decoded stand-in path of an oid (escaped absolute URL) */
	static String path(IObjectIndex oid) throws Exception {
		// '+' is escaped first because URLDecoder would otherwise turn literal plus signs into
		// spaces. The path then starts at the mailbox prefix.
		String url = java.net.URLDecoder.decode(((String) oid.getIndex()).replace("+", "%2B"), "UTF-8");
		return url.substring(url.indexOf("/exchange/"));
	}
}
