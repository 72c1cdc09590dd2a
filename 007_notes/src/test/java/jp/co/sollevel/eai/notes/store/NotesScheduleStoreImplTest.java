/*
 * Tests NotesScheduleStoreImpl on taro's calendar. Entries are written through the store, read
 * back by index, by day and from a cutoff date, then updated, deleted and checked for duplicates.
 * calendar is taro's preset destination 1. create() fills location and description with fixed
 * values, so each test sets only subject, times and type. The type numbers 0, 3 and 5 are passed
 * through as given and must come back unchanged.
 */
package jp.co.sollevel.eai.notes.store;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.pim.IScheduleDTO;

import org.junit.Before;
import org.junit.Test;

public class NotesScheduleStoreImplTest extends NotesTestBase {
	private NotesScheduleStoreImpl store = new NotesScheduleStoreImpl();
	private NotesAccountData taro;
	private ISearchDestination calendar;

	@Before
	public void account() throws Exception {
		taro = account(store, "localhost", "taro", "taro-pw");
		calendar = store.getPresetDestination(taro, 1);
	}

	/**
	 * Writing a fresh DTO creates an entry and returns its new index; updatesASchedule instead
	 * writes a DTO read from the store and gets the same index back.
	 */
	private IObjectIndex create(String subject, Date start, Date end, int type) throws Exception {
		NotesScheduleDTO dto = new NotesScheduleDTO();
		dto.setSubject(subject);
		dto.setStartDate(start);
		dto.setEndDate(end);
		dto.setScheduleType(type);
		dto.setLocation("Room 1");
		dto.setDescription(new String[] { "agenda" });
		return store.write(taro, calendar, dto);
	}

	private static List<String> subjects(IScheduleDTO[] schedules) {
		List<String> rc = new ArrayList<String>();
		for (IScheduleDTO s : schedules) {
			rc.add(s.getSubject());
		}
		return rc;
	}

	@Test
	public void createsAnAppointmentAndReadsItBack() throws Exception {
		NotesScheduleDTO dto = new NotesScheduleDTO();
		dto.setSubject("Review");
		dto.setBody("Bring the slides");
		dto.setDescription(new String[] { "agenda", "minutes" });
		dto.setLocation("Room 3");
		dto.setStartDate(date(2026, 12, 10, 10, 0));
		dto.setEndDate(date(2026, 12, 10, 11, 30));
		dto.setScheduleType(3);
		// createNewSchedule takes no destination, yet the entry is read back through calendar.
		// Every field set above must survive the round trip, with the Description lines in order
		// and the owner read as taro.
		IObjectIndex oid = store.createNewSchedule(taro, dto);

		NotesScheduleDTO read = (NotesScheduleDTO) store.read(taro, calendar, oid);
		assertEquals(oid.getIndex(), read.getOid().getIndex());
		assertEquals("Review", read.getSubject());
		assertEquals("Bring the slides", read.getBody());
		assertArrayEquals(new String[] { "agenda", "minutes" }, read.getDescription());
		assertEquals("Room 3", read.getLocation());
		assertEquals(date(2026, 12, 10, 10, 0), read.getStartDate());
		assertEquals(date(2026, 12, 10, 11, 30), read.getEndDate());
		assertEquals(3, read.getScheduleType());
		assertEquals("taro", read.getUserId());
	}

	@Test
	public void createsATaskAndReadsItBack() throws Exception {
		// A type-5 entry spanning two days; start and end each keep their own day through
		// getSchedule.
		IObjectIndex oid = create("Submit expenses", date(2026, 12, 11, 9, 0), date(2026, 12, 12, 17, 0), 5);

		NotesScheduleDTO read = (NotesScheduleDTO) store.getSchedule(taro, oid);
		assertEquals("Submit expenses", read.getSubject());
		assertEquals(5, read.getScheduleType());
		assertEquals(date(2026, 12, 11, 9, 0), read.getStartDate());
		assertEquals(date(2026, 12, 12, 17, 0), read.getEndDate());
	}

	@Test
	public void updatesASchedule() throws Exception {
		IObjectIndex oid = create("Call", date(2026, 12, 10, 10, 0), date(2026, 12, 10, 11, 0), 0);
		NotesScheduleDTO dto = (NotesScheduleDTO) store.read(taro, calendar, oid);
		dto.setSubject("Call moved");
		dto.setBody("new number");
		dto.setLocation("Room 9");
		dto.setStartDate(date(2026, 12, 14, 15, 0));
		dto.setEndDate(date(2026, 12, 14, 16, 0));
		dto.setDescription(new String[] { "dial-in 1234" });
		// Writing a DTO read from the store updates that entry in place. The index stays the same,
		// the old day has nothing left, and the new day holds the changed fields.
		assertEquals(oid.getIndex(), store.write(taro, calendar, dto).getIndex());

		assertEquals(0, store.getSchedulesByDate(taro, date(2026, 12, 10, 0, 0)).length);
		IScheduleDTO read = store.getSchedulesByDate(taro, date(2026, 12, 14, 0, 0))[0];
		assertEquals("Call moved", read.getSubject());
		assertEquals("new number", read.getBody());
		assertEquals("Room 9", read.getLocation());
		assertEquals(date(2026, 12, 14, 15, 0), read.getStartDate());
		assertEquals(date(2026, 12, 14, 16, 0), read.getEndDate());
		assertArrayEquals(new String[] { "dial-in 1234" }, ((NotesScheduleDTO) read).getDescription());
	}

	@Test
	public void deletesASchedule() throws Exception {
		IObjectIndex oid = create("Cancelled", date(2026, 12, 10, 10, 0), date(2026, 12, 10, 11, 0), 0);
		// After delete, getSchedule for that index fails with DataNotFound.
		store.delete(taro, calendar, oid);
		try {
			store.getSchedule(taro, oid);
			fail();
		} catch (DataNotFound expected) {
		}
	}

	@Test
	public void schedulesOfOneDay() throws Exception {
		create("early", date(2026, 12, 10, 8, 0), date(2026, 12, 10, 9, 0), 0);
		create("late", date(2026, 12, 10, 19, 0), date(2026, 12, 10, 20, 0), 0);
		create("other day", date(2026, 12, 11, 8, 0), date(2026, 12, 11, 9, 0), 0);
		// A Memo in taro's mail file dated that same day must not show up as a schedule.
		doc(taroMail, "Form", "Memo", "Subject", "not a schedule", "PostedDate", date(2026, 12, 10, 8, 0));

		IScheduleDTO[] found = (IScheduleDTO[]) store.searchByDate(taro, calendar, date(2026, 12, 10, 12, 0));
		// Only entries starting on the day of the noon query are found, earliest first.
		assertEquals(Arrays.asList("early", "late"), subjects(found));
	}

	@Test
	public void allSchedulesFromACutoff() throws Exception {
		create("before", date(2026, 12, 1, 8, 0), date(2026, 12, 1, 9, 0), 0);
		create("at cutoff", date(2026, 12, 5, 8, 0), date(2026, 12, 5, 9, 0), 0);
		create("task after", date(2026, 12, 6, 8, 0), date(2026, 12, 7, 9, 0), 5);

		// The cutoff is inclusive: an entry starting exactly at it is returned, and an earlier one
		// is not. A cutoff later than every start returns nothing.
		assertEquals(Arrays.asList("at cutoff", "task after"), subjects(store.getAllSchedules(taro, date(2026, 12, 5, 8, 0))));
		assertEquals(0, store.getAllSchedules(taro, date(2026, 12, 8, 0, 0)).length);
	}

	@Test
	public void findsADuplicateSchedule() throws Exception {
		create("Standup", date(2026, 12, 10, 9, 0), date(2026, 12, 10, 9, 15), 0);
		NotesScheduleDTO same = new NotesScheduleDTO();
		same.setStartDate(date(2026, 12, 10, 9, 0));
		same.setEndDate(date(2026, 12, 10, 9, 15));
		// The duplicate check needs no subject: matching start, end and type are enough, and the
		// untyped DTO matches the type-0 entry. Changing only the end time, or only the type,
		// makes it no longer a duplicate.
		assertTrue(store.isDuplicateSchedule(taro, same));

		same.setEndDate(date(2026, 12, 10, 9, 30));
		assertFalse(store.isDuplicateSchedule(taro, same));
		same.setEndDate(date(2026, 12, 10, 9, 15));
		same.setScheduleType(3);
		assertFalse(store.isDuplicateSchedule(taro, same));
	}
}
