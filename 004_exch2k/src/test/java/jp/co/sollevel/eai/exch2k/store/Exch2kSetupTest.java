/*
 * Checks how raw settings become service info and how the stores reach the directory and mailbox
 * server. One test resolves the mailbox server from the user's msExchHomeServerName when
 * casAddress is empty. Another falls back to the standby directory when the primary refuses
 * connections, and a third checks that a wrong password is rejected.
 */
package jp.co.sollevel.eai.exch2k.store;

import static org.junit.Assert.assertEquals;

import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.stubs.webdav.ExchangeDavServer;
import jp.co.sollevel.user.IAccountData;

import org.junit.Test;

/** Settings, and how the stores find Active Directory and the mailbox server. */
public class Exch2kSetupTest extends Exch2kFixture {

	@Test
	public void serviceInfoFromRawSettings() throws Exception {
		// The raw keys server, standbyADAddress and casAddress map onto the three getters, and the
		// store ID comes from the store class.
		Exch2kServiceInfo si = (Exch2kServiceInfo) new Exch2kScheduleStoreImpl().getServiceInfo(raw("ad1", "ad2", "cas"));
		assertEquals("ad1", si.getServerAddress());
		assertEquals("ad2", si.getStandbyADAddress());
		assertEquals("cas", si.getCasAddress());
		assertEquals(Exch2kScheduleStoreImpl.storeID, si.getStoreID());
		assertEquals("jp.co.sollevel.eai.exch2k.user.Exch2kAccountData", si.getAccountClassName());
	}

	/**
	 * Without casAddress the mailbox server is MBX01 (msExchHomeServerName) in the AD domain,
	 * resolved by the DNS server on the AD host: dnsmasq on 127.0.0.1 (.ci/run) answers
	 * mbx01.example.co.jp = 127.0.0.2, where a second WebDAV stand-in listens on port 80.
	 */
	@Test
	public void findsTheMailboxServerThroughActiveDirectoryAndDns() throws Exception {
		// This server listens on its own address, so a result from it proves the lookup reached it
		// and not the shared server.
		ExchangeDavServer mbx01 = new ExchangeDavServer("127.0.0.2", 80);
		try {
			mailbox(mbx01, "taro", "secret");
			mbx01.addItem("/exchange/taro/" + CAL + "m.EML", props("urn:schemas:httpmail:subject", "MBX01の予定",
					"urn:schemas:calendar:dtstart", dav(day(7, 9)), "urn:schemas:calendar:dtend", dav(day(7, 10))));
			Exch2kScheduleStoreImpl store = new Exch2kScheduleStoreImpl();
			// An empty casAddress forces the lookup through the directory and DNS.
			IAccountData acc = account(store, raw(adAddress, null, ""), "taro", "secret");
			IRecordObject[] r = store.getAllDatas(acc, store.getPresetDestination(acc, 1));
			// The only item seen is the one on the second server, so the request went there.
			assertEquals(1, r.length);
			assertEquals("MBX01の予定", ((Exch2kScheduleDTO) r[0]).getSubject());
		} finally {
			// The server is stopped in finally, so its port is freed even when an assertion fails.
			mbx01.stop();
		}
	}

	@Test
	public void standbyActiveDirectoryWhenThePrimaryIsDown() throws Exception {
		Exch2kAddressBookStoreImpl store = new Exch2kAddressBookStoreImpl();
		// The primary is a closed port and the standby is the running directory, so the read works
		// only through the fallback.
		IAccountData acc = account(store, raw("127.0.0.1:" + deadPort(), adAddress, dav.getAddress()), "taro", "secret");
		ISearchDestination ad = store.getPresetDestination(acc, 2);
		IRecordObject hanako = store.read(acc, ad, new Exch2kObjectIndex("hanako"));
		assertEquals("hanako@example.co.jp", ((jp.co.sollevel.store.pim.IAddressDTO) hanako).getEmail());
	}

	@Test(expected = NoSuchRights.class)
	public void wrongPasswordHasNoRights() throws Exception {
		Exch2kScheduleStoreImpl store = new Exch2kScheduleStoreImpl();
		IAccountData acc = account(store, raw(adAddress, null, dav.getAddress()), "taro", "wrong");
		// A null destination is passed because the call is expected to fail at login first, with
		// NoSuchRights.
		store.getAllDatas(acc, null);
	}
}
