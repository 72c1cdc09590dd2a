/*
 * Checks that all four Notes stores build a NotesServiceInfo from the same raw key/value settings.
 * Only the database store takes the "database" key. It also checks which exception each connection
 * failure raises: ServerDown for an unknown host, NoSuchRights for a wrong password and
 * StoreNotFound for a missing database file.
 */
package jp.co.sollevel.eai.notes.store;

import static org.junit.Assert.*;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.service.SimpleServiceInfoRawData;
import jp.co.sollevel.store.BasicSearchDestination;
import jp.co.sollevel.store.IStore;

import org.junit.Test;

public class NotesConnectionTest extends NotesTestBase {

	@Test
	public void serviceInfoFromRawSettings() throws Exception {
		SimpleServiceInfoRawData raw = new SimpleServiceInfoRawData();
		raw.getFieldSet().put("server", "localhost");
		raw.getFieldSet().put("server2", "127.0.0.1:8080");
		raw.getFieldSet().put("database", "apps/orders.nsf");
		IStore[] stores = { new NotesMailStoreImpl(), new NotesScheduleStoreImpl(), new NotesAddressBookStoreImpl(),
				new NotesDBStoreImpl() };
		for (IStore store : stores) {
			NotesServiceInfo info = (NotesServiceInfo) store.getServiceInfo(raw);
			assertEquals("localhost", info.getServerAddress());
			assertEquals("127.0.0.1:8080", info.getServerAddress2());
			assertEquals(store.getStoreID(), info.getStoreID());
			assertEquals(NotesAccountData.class.getName(), info.getAccountClassName());
			// The mail, schedule and address-book stores leave the database null even though the
			// raw settings contain it.
			assertEquals(store instanceof NotesDBStoreImpl ? "apps/orders.nsf" : null, info.getDatabase());
		}
	}

	@Test
	public void connectionFailures() throws Exception {
		NotesMailStoreImpl store = new NotesMailStoreImpl();
		try {
			store.getMailFolders(account(store, "nohost.invalid", "taro", "taro-pw"), null);
			fail();
		} catch (ServerDown expected) {
		}
		try {
			store.getMailFolders(account(store, "localhost", "taro", "wrong"), null);
			fail();
		} catch (NoSuchRights expected) {
		}
		NotesDBStoreImpl db = new NotesDBStoreImpl();
		try {
			// The credentials here are valid, so the failure can come only from the missing
			// database file.
			db.getFolders(account(db, "localhost", "taro", "taro-pw"),
					new BasicSearchDestination(new NotesDatabaseIndex("missing.nsf"), null));
			fail();
		} catch (StoreNotFound expected) {
		}
	}
}
