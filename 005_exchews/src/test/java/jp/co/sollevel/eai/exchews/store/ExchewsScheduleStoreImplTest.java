/*
 * Drives the schedule store end to end against InMemoryExchange. That back end keeps stored items
 * per mailbox and folder and records the meeting-notice mode of each create, update and delete
 * call, in order. setUp resets that static state and adds the TARO and HANAKO mailboxes with
 * passwords. It then builds a TARO account from raw service settings the way a caller would,
 * through the account class the service info names. The static helpers at, account, raw and
 * seedAppointment are shared with the address-book test. Tests seed items directly into the
 * mailboxes, call the store, then inspect the stored items, the returned DTOs or the recorded
 * notice modes.
 */
package jp.co.sollevel.eai.exchews.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.microsoft.schemas.exchange.services._2006.messages.InMemoryExchange;
import com.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemUpdateOperationType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.microsoft.schemas.exchange.services._2006.types.IsGreaterThanOrEqualToType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.sollevel.eai.exchews.ews.EWSSearchCondition;
import jp.co.sollevel.eai.exchews.ews.EWSSearchOperator;
import jp.co.sollevel.eai.exchews.ews.EWSSearchType;
import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.eai.exchews.user.ExchewsAccountData;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.SimpleServiceInfoRawData;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SearchFormulaBaseImpl;
import jp.co.sollevel.store.client.ScheduleSearchCondition;
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.BasicUserKey;
import jp.co.sollevel.user.IUserKey;

import org.junit.Before;
import org.junit.Test;

public class ExchewsScheduleStoreImplTest {

	/**
	 * TARO is the mailbox of the account built in setUp, and the store reads its calendar unless a
	 * search names another account.
	 */
	static final String TARO = "taro@example.local";
	static final String HANAKO = "hanako@example.local";

	private final ExchewsScheduleStoreImpl store = new ExchewsScheduleStoreImpl();

	private ExchewsAccountData acc;

	/** a time of 2026-12-18 (Tokyo) */
	static Date at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
		// clear() drops the current seconds and milliseconds, so two calls with the same arguments
		// give equal Dates and assertEquals on dates holds.
		c.clear();
		// Only day, hour and minute vary, and they are read in the same Tokyo zone the translator
		// uses, so round trips through EWS compare equal.
		c.set(2026, Calendar.DECEMBER, day, hour, minute);
		return c.getTime();
	}

	/** the account a caller builds from the service info, as the given user */
	static ExchewsAccountData account(IServiceInfo si, String user, String password) throws Exception {
		// Loading the class named by getAccountClassName and calling its (IUserKey, IServiceInfo)
		// constructor checks that the service info and account class fit together.
		ExchewsAccountData acc = (ExchewsAccountData) Class.forName(si.getAccountClassName())
				.getConstructor(IUserKey.class, IServiceInfo.class).newInstance(new BasicUserKey("uid"), si);
		acc.setUserID(user);
		acc.setPassword(password);
		// Every account gets the same domain, so accounts in these tests differ only in user and
		// password.
		acc.setDomain("example.local");
		return acc;
	}

	static SimpleServiceInfoRawData raw(String... keyValues) throws Exception {
		SimpleServiceInfoRawData raw = new SimpleServiceInfoRawData();
		for (int i = 0; i < keyValues.length; i += 2) {
			raw.getFieldSet().put(keyValues[i], keyValues[i + 1]);
		}
		return raw;
	}

	/**
	 * Stores an appointment directly in the mailbox's Calendar folder, without going through the
	 * store, and returns the id assigned to it.
	 */
	static ItemIdType seedAppointment(String mailbox, String subject, Date start, Date end) {
		CalendarItemType item = new CalendarItemType();
		item.setItemClass("IPM.Appointment");
		item.setSubject(subject);
		item.setStart(ExchEWSTranslator.convertJavaDate2EWSDateTime(start));
		item.setEnd(ExchEWSTranslator.convertJavaDate2EWSDateTime(end));
		return InMemoryExchange.addItem(mailbox, DistinguishedFolderIdNameType.CALENDAR, item);
	}

	@Before
	public void setUp() throws Exception {
		// Clears items, mailboxes and recorded notices left by a previous test.
		InMemoryExchange.reset();
		InMemoryExchange.addMailbox(TARO, "secret");
		InMemoryExchange.addMailbox(HANAKO, "other");
		// Only the EWS host and http prefix are given; schedule tests need no directory address.
		acc = account(store.getServiceInfo(raw("server", "127.0.0.1", "protocolPrefix", "http://")), "taro", "secret");
	}

	private ScheduleSearchCondition cond(ScheduleSearchCondition.CONDITION type, Object value) {
		return new ScheduleSearchCondition(type, value);
	}

	private IScheduleDTO[] search(ScheduleSearchCondition... conds) throws Exception {
		SearchConditionCollection c = new SearchConditionCollection();
		for (ScheduleSearchCondition cond : conds) {
			c.add(cond);
		}
		// Every search targets preset destination 1 of the account, with all conditions in one
		// collection and the second formula argument null.
		return store.searchSchedules(acc, new SearchFormulaBaseImpl(store.getPresetDestination(acc, 1), null, c));
	}

	@Test
	public void createSendsInvitationsOnlyWithAttendees() throws Exception {
		ExchewsScheduleDTO dto = new ExchewsScheduleDTO();
		dto.setSubject("Design review");
		dto.setBody("agenda");
		dto.setLocation("Room 3");
		dto.setStartDate(at(18, 10, 0));
		dto.setEndDate(at(18, 11, 0));
		dto.setTo(new MailAddress[] { new MailAddress("Hanako <" + HANAKO + ">") });
		// A DTO without an item id is created even through write with a null second argument;
		// updateChangesFieldsAndNotifiesAttendees shows that a DTO read back from the store is
		// updated instead.
		IObjectIndex oid = store.write(acc, null, dto);

		List<ItemType> saved = InMemoryExchange.itemsIn(TARO, DistinguishedFolderIdNameType.CALENDAR);
		assertEquals(1, saved.size());
		CalendarItemType item = (CalendarItemType) saved.get(0);
		// The returned index wraps the ItemIdType the server assigned to the saved item.
		assertEquals(item.getItemId().getId(), ((ItemIdType) oid.getIndex()).getId());
		assertEquals("Design review", item.getSubject());
		assertEquals("agenda", item.getBody().getValue());
		assertEquals(at(18, 10, 0), ExchEWSTranslator.convertEWSDateTime2JavaDate(item.getStart()));
		// The display name of "Hanako <...>" is dropped; only the address reaches the attendee
		// list.
		assertEquals(HANAKO, item.getRequiredAttendees().getAttendee().get(0).getMailbox().getEmailAddress());
		// With an attendee, the create is sent to all and a copy is saved; meetingNotices holds
		// one entry per call, in call order.
		assertEquals(CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY, InMemoryExchange.meetingNotices().get(0));

		dto = new ExchewsScheduleDTO();
		dto.setSubject("Alone");
		dto.setStartDate(at(18, 12, 0));
		dto.setEndDate(at(18, 13, 0));
		// With no To, Cc or Bcc, createNewSchedule sends no invitations, so the second recorded
		// mode is SEND_TO_NONE.
		store.createNewSchedule(acc, dto);
		assertEquals(CalendarItemCreateOrDeleteOperationType.SEND_TO_NONE, InMemoryExchange.meetingNotices().get(1));
	}

	@Test
	public void readsScheduleWithAttachment() throws Exception {
		CalendarItemType item = new CalendarItemType();
		item.setSubject("Offsite");
		BodyType body = new BodyType();
		body.setValue("bring slides");
		item.setBody(body);
		item.setLocation("Hakone");
		item.setStart(ExchEWSTranslator.convertJavaDate2EWSDateTime(at(18, 9, 0)));
		item.setEnd(ExchEWSTranslator.convertJavaDate2EWSDateTime(at(18, 17, 0)));
		FileAttachmentType att = new FileAttachmentType();
		att.setName("plan.txt");
		att.setContent("day plan".getBytes("UTF-8"));
		item.setAttachments(new NonEmptyArrayOfAttachmentsType());
		item.getAttachments().getItemAttachmentOrFileAttachment().add(att);
		ItemIdType id = InMemoryExchange.addItem(TARO, DistinguishedFolderIdNameType.CALENDAR, item);

		// getSchedule returns subject, body, location, dates and the file attachment's name and
		// bytes, and the dates equal the at() values they were stored from.
		ExchewsScheduleDTO dto = (ExchewsScheduleDTO) store.getSchedule(acc, new ExchewsObjectIndex(id));
		assertEquals("Offsite", dto.getSubject());
		assertEquals("bring slides", dto.getBody());
		assertEquals("Hakone", dto.getLocation());
		assertEquals(at(18, 9, 0), dto.getStartDate());
		assertEquals(at(18, 17, 0), dto.getEndDate());
		assertEquals(1, dto.getAttachments().length);
		assertEquals("plan.txt", dto.getAttachments()[0].getFileName());
		assertArrayEquals("day plan".getBytes("UTF-8"), dto.getAttachments()[0].getFileBody());

		// an item without attachments has none to read
		CalendarItemType plain = new CalendarItemType();
		plain.setHasAttachments(false);
		// This item was never stored and has no id, yet getAttachments returns an empty list for
		// it because hasAttachments is false.
		assertTrue(store.getAttachments(plain).isEmpty());
	}

	@Test
	public void schedulesOfOneDay() throws Exception {
		// "late" starts on day 18 and ends on 19, "eve" lies wholly on 17 and "next" wholly on 19.
		seedAppointment(TARO, "morning", at(18, 9, 0), at(18, 10, 0));
		seedAppointment(TARO, "late", at(18, 23, 30), at(19, 1, 0));
		seedAppointment(TARO, "eve", at(17, 20, 0), at(17, 21, 0));
		seedAppointment(TARO, "next", at(19, 9, 0), at(19, 10, 0));

		// Any time on day 18, here 15:00, must return only "morning" and "late", in that order.
		IScheduleDTO[] dtos = store.getSchedulesByDate(acc, at(18, 15, 0));
		assertEquals(2, dtos.length);
		assertEquals("morning", dtos[0].getSubject());
		assertEquals("late", dtos[1].getSubject());

		// A day with no items gives an empty array.
		assertEquals(0, store.getSchedulesByDate(acc, at(20, 12, 0)).length);
	}

	@Test
	public void searchConditionExpressions() throws Exception {
		// An Integer value with the equality operator becomes the string constant "5", even on the
		// subject field.
		IsEqualToType eq = (IsEqualToType) new EWSSearchCondition(UnindexedFieldURIType.ITEM_SUBJECT, EWSSearchType.TYPE_INTEGER,
				Integer.valueOf(5), EWSSearchOperator.OP_EQUALS).generateSearchExpression().getValue();
		assertEquals("5", eq.getFieldURIOrConstant().getConstant().getValue());

		// the field named by its URI
		IsGreaterThanOrEqualToType ge = (IsGreaterThanOrEqualToType) new EWSSearchCondition("calendar:Start",
				EWSSearchType.TYPE_DATE_0000, at(18, 15, 0), EWSSearchOperator.OP_BIG_EQUAL).generateSearchExpression().getValue();
		// The URI text calendar:Start resolves to the CALENDAR_START constant.
		assertEquals(UnindexedFieldURIType.CALENDAR_START, ((PathToUnindexedFieldType) ge.getPath().getValue()).getFieldURI());

		// an operator that has no expression here is refused
		try {
			new EWSSearchCondition(UnindexedFieldURIType.ITEM_SUBJECT, EWSSearchType.TYPE_STRING, "x", EWSSearchOperator.OP_NOT_EQUAL)
					.generateSearchExpression();
			fail();
		} catch (IncorrectData expected) {
		}
	}

	@Test
	public void searchByOid() throws Exception {
		ItemIdType id = seedAppointment(TARO, "one", at(18, 9, 0), at(18, 10, 0));
		seedAppointment(TARO, "two", at(18, 11, 0), at(18, 12, 0));

		// TYPE_OID with an ExchewsObjectIndex returns only that item out of the two stored.
		IScheduleDTO[] dtos = search(cond(ScheduleSearchCondition.CONDITION.TYPE_OID, new ExchewsObjectIndex(id)));
		assertEquals(1, dtos.length);
		assertEquals("one", dtos[0].getSubject());
	}

	@Test
	public void searchByDate() throws Exception {
		seedAppointment(TARO, "today", at(18, 9, 0), at(18, 10, 0));
		seedAppointment(TARO, "tomorrow", at(19, 9, 0), at(19, 10, 0));

		// A single-date condition at 00:00 on day 19 finds the item on 19 and leaves out the one
		// on 18.
		IScheduleDTO[] dtos = search(cond(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, at(19, 0, 0)));
		assertEquals(1, dtos.length);
		assertEquals("tomorrow", dtos[0].getSubject());
	}

	@Test
	public void searchAnotherAccountsCalendar() throws Exception {
		seedAppointment(TARO, "mine", at(18, 9, 0), at(18, 10, 0));
		seedAppointment(HANAKO, "hers", at(18, 14, 0), at(18, 15, 0));

		// TYPE_ACCOUNTNAME with HANAKO's mailbox, together with a date, reads HANAKO's calendar
		// instead of the signed-in user's.
		IScheduleDTO[] dtos = search(cond(ScheduleSearchCondition.CONDITION.TYPE_ACCOUNTNAME, new ExchewsObjectIndex(HANAKO)),
				cond(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, at(18, 0, 0)));
		assertEquals(1, dtos.length);
		assertEquals("hers", dtos[0].getSubject());

		// the next search reads the own calendar again
		dtos = search(cond(ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE, at(18, 0, 0)));
		assertEquals(1, dtos.length);
		assertEquals("mine", dtos[0].getSubject());

		// an account name without a date is refused, and leaves nothing behind for the next by-date call
		try {
			search(cond(ScheduleSearchCondition.CONDITION.TYPE_ACCOUNTNAME, new ExchewsObjectIndex(HANAKO)));
			fail();
		} catch (IncorrectData expected) {
		}
		dtos = store.getSchedulesByDate(acc, at(18, 0, 0));
		assertEquals(1, dtos.length);
		assertEquals("mine", dtos[0].getSubject());
	}

	@Test
	public void updateChangesFieldsAndNotifiesAttendees() throws Exception {
		ExchewsScheduleDTO dto = new ExchewsScheduleDTO();
		dto.setSubject("Weekly");
		dto.setStartDate(at(18, 10, 0));
		dto.setEndDate(at(18, 11, 0));
		// HANAKO is a required attendee, so the create and the update each record a notice mode
		// for attendees.
		dto.setTo(new MailAddress[] { new MailAddress(HANAKO) });
		IObjectIndex oid = store.createNewSchedule(acc, dto);

		// The DTO read back carries the stored item id, which lets write update the existing item.
		ExchewsScheduleDTO read = (ExchewsScheduleDTO) store.getSchedule(acc, oid);
		read.setSubject("Weekly (moved)");
		read.setLocation("Room 5");
		read.setStartDate(at(18, 15, 0));
		read.setEndDate(at(18, 16, 30));
		// write returns the same item id as the create, so the item is updated in place and
		// itemsIn below still holds exactly that one item.
		assertEquals(((ItemIdType) oid.getIndex()).getId(), ((ItemIdType) store.write(acc, null, read).getIndex()).getId());

		CalendarItemType item = (CalendarItemType) InMemoryExchange.itemsIn(TARO, DistinguishedFolderIdNameType.CALENDAR).get(0);
		assertEquals("Weekly (moved)", item.getSubject());
		assertEquals("Room 5", item.getLocation());
		assertEquals(at(18, 15, 0), ExchEWSTranslator.convertEWSDateTime2JavaDate(item.getStart()));
		assertEquals(at(18, 16, 30), ExchEWSTranslator.convertEWSDateTime2JavaDate(item.getEnd()));
		// Entry 0 is the create's notice; entry 1 records the update mode
		// SEND_TO_CHANGED_AND_SAVE_COPY.
		assertEquals(CalendarItemUpdateOperationType.SEND_TO_CHANGED_AND_SAVE_COPY, InMemoryExchange.meetingNotices().get(1));
	}

	@Test
	public void deleteMovesToDeletedItems() throws Exception {
		ItemIdType id = seedAppointment(TARO, "cancelled", at(18, 9, 0), at(18, 10, 0));

		// Deleting moves the item from Calendar to Deleted Items rather than dropping it, and the
		// recorded delete mode is SEND_TO_ALL_AND_SAVE_COPY.
		store.deleteSchedule(acc, new ExchewsObjectIndex(id));
		assertTrue(InMemoryExchange.itemsIn(TARO, DistinguishedFolderIdNameType.CALENDAR).isEmpty());
		assertEquals("cancelled", InMemoryExchange.itemsIn(TARO, DistinguishedFolderIdNameType.DELETEDITEMS).get(0).getSubject());
		assertEquals(CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY, InMemoryExchange.meetingNotices().get(0));
	}

	@Test
	public void wrongPasswordGivesNoSuchRights() throws Exception {
		ExchewsAccountData bad = account(acc.getServiceInfo(), "taro", "wrong");
		try {
			// Same user with a wrong password; the by-date read must surface NoSuchRights rather
			// than an empty result.
			store.getSchedulesByDate(bad, at(18, 0, 0));
			fail();
		} catch (NoSuchRights expected) {
			// The exception must also carry a message.
			assertNotNull(expected.getMessage());
		}
	}
}
