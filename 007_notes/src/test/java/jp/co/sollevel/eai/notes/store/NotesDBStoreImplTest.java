/*
 * Tests the Notes database store on apps/orders.nsf, which is rebuilt before each test. It has an
 * unfiltered "All" view, a "Done" view that selects Status = "done", one open Acme order and one
 * done Initech order. Every test works through the All view as taro, covering folder listing,
 * typed reads, inserting, updating and deleting.
 */
package jp.co.sollevel.eai.notes.store;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.HashMap;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.store.BasicSearchDestination;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import lotus.domino.Database;

import org.junit.Before;
import org.junit.Test;

public class NotesDBStoreImplTest extends NotesTestBase {
	private NotesDBStoreImpl store = new NotesDBStoreImpl();
	private NotesAccountData taro;
	private ISearchDestination all;
	private String acmeUnid;

	@Before
	public void orders() throws Exception {
		// Only the view added with true ("Done") is reported by getFolderList in listsFolders.
		Database db = server.addDatabase("apps/orders.nsf").addView("All", false, null, null)
				.addView("Done", true, null, "Status = \"done\"");
		// Acme is created first and is expected as the first record of All; its items cover
		// Integer, Double and Date values.
		acmeUnid = doc(db, "Customer", "Acme", "Qty", 3, "Price", 2.5, "Due", date(2026, 12, 20, 12, 0), "Status", "open")
				.getUniversalID();
		doc(db, "Customer", "Initech", "Qty", 1, "Status", "done");
		taro = account(store, "localhost", "taro", "taro-pw");
		all = new BasicSearchDestination(new NotesDatabaseIndex("apps/orders.nsf"), new NotesFolderIndex("All"));
	}

	/**
	 * Returns only the field map of the record read through the All view.
	 */
	private HashMap<String, Object> read(IObjectIndex oid) throws Exception {
		return store.read(taro, all, oid).getFieldSet();
	}

	@Test
	public void listsFolders() throws Exception {
		FolderMetadata[] folders = store.getFolderList(taro, all);
		assertEquals(1, folders.length);
		// Both views exist, yet only Done is listed.
		assertEquals("Done", folders[0].getFolderName());
	}

	@Test
	public void readsAllRecords() throws Exception {
		IRecordObject[] records = store.getDataSet(taro, all);
		assertEquals(2, records.length);
		assertEquals(acmeUnid, records[0].getOid().getIndex());
		assertEquals("Initech", records[1].getFieldSet().get("Customer"));
		// At this point only Initech matches Status = "done".
		assertEquals(1, store.getDataSet(taro, new BasicSearchDestination(all.getDatabase(), new NotesFolderIndex("Done"))).length);
	}

	@Test
	public void readsOneRecordWithTypedValues() throws Exception {
		HashMap<String, Object> acme = read(new NotesObjectIndex(acmeUnid));
		assertEquals("Acme", acme.get("Customer"));
		// Numbers come back with the types they were written with: 3 as Integer and 2.5 as Double.
		assertEquals(Integer.valueOf(3), acme.get("Qty"));
		assertEquals(Double.valueOf(2.5), acme.get("Price"));
		assertEquals(date(2026, 12, 20, 12, 0), acme.get("Due"));
	}

	@Test
	public void writesANewRecord() throws Exception {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("Customer", "Globex");
		fields.put("Qty", 7);
		fields.put("Due", date(2026, 12, 24, 9, 0));
		// A NotesDBFieldSet built with a null UNID has no oid, so write creates a new document and
		// returns its new index.
		IObjectIndex oid = store.write(taro, all, new NotesDBFieldSet(null, fields));

		// The full field map read back equals the one written, so read shows no items beyond these
		// three.
		assertEquals(fields, read(oid));
		assertEquals(3, store.getDataSet(taro, all).length);
	}

	@Test
	public void updatesAnExistingRecord() throws Exception {
		IRecordObject acme = store.read(taro, all, new NotesObjectIndex(acmeUnid));
		acme.getFieldSet().put("Qty", 5);
		acme.getFieldSet().put("Status", "done");
		acme.getFieldSet().put("Due", date(2026, 12, 21, 12, 0));
		// Writing a record read from the store updates the same document and returns its existing
		// UNID.
		assertEquals(acmeUnid, store.write(taro, all, acme).getIndex());

		HashMap<String, Object> read = read(new NotesObjectIndex(acmeUnid));
		assertEquals(Integer.valueOf(5), read.get("Qty"));
		assertEquals("done", read.get("Status"));
		assertEquals(date(2026, 12, 21, 12, 0), read.get("Due"));
		// Changing Status to "done" moves Acme into the Done view, which now holds 2 records.
		assertEquals(2, store.getDataSet(taro, new BasicSearchDestination(all.getDatabase(), new NotesFolderIndex("Done"))).length);
	}

	@Test
	public void deletesARecord() throws Exception {
		store.delete(taro, all, new NotesObjectIndex(acmeUnid));
		assertEquals(1, store.getDataSet(taro, all).length);
		try {
			// Reading a deleted UNID raises DataNotFound rather than returning null.
			read(new NotesObjectIndex(acmeUnid));
			fail();
		} catch (DataNotFound expected) {
		}
	}
}
