/*
 * Checks the socket-based POP3 store against the GreenMail servers from MailFixture. The class
 * setup writes an ini file with a 30 s connect timeout and a 2 s read timeout, and points the
 * solleVel.ini system property at it. Before each test, setUp gives taro four mails, two on day 1
 * and two on day 2. Each test then lists, reads or deletes them, either through a shared
 * Pop3ConnectorSession that keeps one UIDL list across calls, or through the plain forms without
 * one.
 */
package jp.co.sollevel.eai.pop3.socket;

import static jp.co.sollevel.eai.MailFixture.at;
import static jp.co.sollevel.eai.MailFixture.send;
import static jp.co.sollevel.eai.MailFixture.subjects;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;

import jp.co.sollevel.eai.MailFixture;
import jp.co.sollevel.eai.pop3.exception.ServerCommunicationException;
import jp.co.sollevel.eai.smtp.store.SmtpMailStoreImpl;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.pim.IMailDTO;
import jp.co.sollevel.user.IAccountData;

/** The socket POP3 store against GreenMail: two mails on May 1st, two on May 2nd, in date order. */
public class Pop3MailStoreImplTest {

	/**
	 * GreenMailRule starts the servers before each test and stops them after, so every test begins
	 * with an empty store and gets the four mails from setUp.
	 */
	@Rule
	public final GreenMailRule mail = MailFixture.servers();

	/**
	 * The 0x80 byte has its high bit set, so an attachment comes back equal only if it is carried
	 * as binary.
	 */
	private static final byte[] DATA = { 1, 2, 3, (byte) 0x80 };

	private IAccountData acc;

	private ISearchDestination dest;

	/** Connect timeout 30 s, read timeout 2 s, from the ini file. */
	@BeforeClass
	public static void settings() throws Exception {
		// The ini file only has to exist while the JVM runs; deleteOnExit removes it when the JVM
		// ends.
		File ini = File.createTempFile("solleVel", ".ini");
		ini.deleteOnExit();
		FileWriter w = new FileWriter(ini);
		w.write("jp.co.sollevel.eai.pop3.socket.BaseSocketImpl.connection_timeout_sec=30\n"
				+ "jp.co.sollevel.eai.pop3.socket.BaseSocketImpl.transaction_timeout_sec=2\n");
		w.close();
		System.setProperty("solleVel.ini", ini.getPath());
	}

	@Before
	public void setUp() throws Exception {
		mail.setUser("taro@localhost", "taro", "secret");
		send(at(1, 10), "一通目", "body 1", null, true);
		send(at(1, 11), "二通目", "body 2", DATA, true);
		// The body has lines starting with "." and "..", which POP3 dot-stuffs on the wire;
		// readOneMailInSessionAndPlainForm expects them back unchanged.
		send(at(2, 9), "三通目", "line one\r\n.hidden\r\n..two dots", null, true);
		send(at(2, 10), "四通目", "body 4", null, true);
		// The account is built for this store's type, and destination 0 is the store's preset one;
		// the error tests build other accounts.
		acc = MailFixture.account(store(), MailFixture.HOST, "taro");
		dest = store().getPresetDestination(acc, 0);
	}

	private Pop3MailStoreImpl store() {
		return Pop3MailStoreImpl.getInstance();
	}

	@Test
	public void uidlsInServerOrder() throws Exception {
		// getUIDLs returns server order, oldest first, and getHeaders returns newest first, so
		// ids[i] pairs with all[3 - i]; for example, ids[0] is 一通目 and all[3] is 一通目.
		IObjectIndex[] ids = store().getUIDLs(acc, dest);
		IMailDTO[] all = store().getHeaders(acc, dest);
		assertEquals(4, ids.length);
		for (int i = 0; i < 4; i++) {
			assertEquals(all[3 - i].getHeader().getHeaderUIDL(), ids[i].getIndex());
		}
	}

	@Test
	public void headersOfOneDayWithAndWithoutSession() throws Exception {
		// Only the day of the date counts: hour 12 of day 1 still gives both day-1 mails, newest
		// first, as headers without a body.
		IMailDTO[] day1 = store().getHeadersByDate(acc, dest, at(1, 12));
		assertEquals("二通目 一通目", subjects(day1));
		assertNull(day1[0].getBody());
		assertEquals(0, store().getHeadersByDate(acc, dest, at(3, 12)).length);
		assertEquals(0, store().getHeadersByDate(acc, dest, at(0, 12)).length);
		assertEquals(2, store().getUIDLsByDate(acc, dest, at(2, 0)).length);

		// The session's UIDL list holds every mail on the server (4), not only the day's 2.
		Pop3ConnectorSession s = new Pop3ConnectorSession();
		assertEquals("四通目 三通目", subjects(store().getHeadersByDate(s, acc, dest, at(2, 23))));
		assertEquals(4, s.getUidlList().size());
		// The two numbers index the day's newest-first list: on day 2, [四通目, 三通目], range 0..0
		// gives 四通目, and range 1..5 gives 三通目, cut to what exists. A null session is accepted too.
		assertEquals("四通目", subjects(store().getHeadersByDateRange(s, acc, dest, at(2, 1), 0, 0)));
		assertEquals("三通目", subjects(store().getHeadersByDateRange(s, acc, dest, at(2, 1), 1, 5)));
		assertEquals("二通目 一通目", subjects(store().getHeadersByDateRange(null, acc, dest, at(1, 1), 0, 1)));
	}

	@Test
	public void listAllAndWholeMailsOfOneDay() throws Exception {
		IMailDTO[] all = store().getHeaders(acc, dest);
		assertEquals("四通目 三通目 二通目 一通目", subjects(all));
		// getHeaders leaves the body null; getMailsByDate below fills both the body and the
		// attachments.
		assertNull(all[0].getBody());
		assertEquals(subjects(all), subjects(store().getAllDatas(acc, dest)));

		IMailDTO[] day1 = store().getMailsByDate(acc, dest, at(1, 0));
		assertEquals("二通目 一通目", subjects(day1));
		assertEquals("body 2", day1[0].getBody().trim());
		assertArrayEquals(DATA, day1[0].getAttachment(0).getFileBody());
	}

	@Test
	public void readOneMailInSessionAndPlainForm() throws Exception {
		Pop3ConnectorSession s = new Pop3ConnectorSession();
		// Index 1 of day 2 in newest-first order is 三通目, the mail with dot-led lines.
		IObjectIndex oid = store().getHeadersByDate(s, acc, dest, at(2, 0))[1].getOid();
		IMailDTO m = store().getMail(s, acc, dest, oid);
		assertEquals("三通目", m.getSubject());
		// CRLF is made LF before the comparison, so only the line contents are checked.
		assertEquals("line one\n.hidden\n..two dots", m.getBody().replace("\r\n", "\n").trim());

		// Index 2 of the newest-first list is 二通目, the one carrying DATA.
		oid = store().getHeaders(acc, dest)[2].getOid();
		m = store().getMail(acc, dest, oid);
		assertEquals("data.bin", m.getAttachment(0).getFileName());
		assertArrayEquals(DATA, m.getAttachment(0).getFileBody());
		assertEquals("二通目", ((IMailDTO) store().read(acc, dest, oid)).getSubject());

		// an 8bit body in a charset other than the platform's keeps its bytes
		mail.getManagers().getUserManager().getUser("taro").deliver(new MimeMessage((Session) null, new ByteArrayInputStream(
				("Subject: sjis\r\nContent-Type: text/plain; charset=Shift_JIS\r\nContent-Transfer-Encoding: 8bit\r\n\r\n"
						+ "日本語\r\n").getBytes("Shift_JIS"))));
		oid = store().getHeaders(acc, dest)[0].getOid();
		assertEquals("日本語", store().getMail(acc, dest, oid).getBody().trim());
	}

	@Test
	public void deleteInSessionAndPlainForm() throws Exception {
		// one kept session: its UIDL list goes stale after the first delete, the server renumbers
		Pop3ConnectorSession s = new Pop3ConnectorSession();
		// The first call fills the session's UIDL list; the next call on the same session reuses
		// it.
		store().getHeadersByDate(s, acc, dest, at(2, 0));
		IMailDTO[] day1 = store().getHeadersByDate(s, acc, dest, at(1, 0));
		// 一通目 is deleted first, then 二通目; the second delete goes through with the session's list
		// already out of date.
		store().deleteMail(s, acc, day1[1].getOid());
		store().deleteMail(s, acc, day1[0].getOid());
		assertEquals("四通目 三通目", subjects(store().getHeaders(acc, dest)));

		IMailDTO[] all = store().getHeaders(acc, dest);
		store().deleteMail(acc, all[0].getOid());
		store().delete(acc, dest, all[1].getOid());
		assertEquals(0, store().getHeaders(acc, dest).length);
	}

	@Test
	public void readingADeletedMail() throws Exception {
		Pop3ConnectorSession s = new Pop3ConnectorSession();
		// The oid comes through the session, so the session's list holds it; the delete then goes
		// through the plain form.
		IObjectIndex oid = store().getHeadersByDate(s, acc, dest, at(1, 0))[0].getOid();
		store().deleteMail(acc, oid);
		try {
			store().getMail(acc, dest, oid);
			fail();
		} catch (IncorrectData expected) {
			// the UIDL is not in the server's list
		}
		try {
			store().getMail(s, acc, dest, oid);
			fail();
		} catch (DataNotFound expected) {
			// the session's list still has it, the server does not
		}
	}

	@Test
	public void wrongAccountUnreachableAndSilentServer() throws Exception {
		try {
			// An account built by the SMTP store is of the wrong type for this store.
			store().getUIDLs(MailFixture.account(SmtpMailStoreImpl.getInstance(), MailFixture.HOST, "taro"), dest);
			fail();
		} catch (IncorrectData expected) {
		}
		try {
			store().getUIDLs(MailFixture.account(store(), MailFixture.NO_SERVER, "taro"), dest);
			fail();
		} catch (ServerDown expected) {
		}
		// The socket is bound but never accepts a connection, so a connect succeeds and no
		// greeting ever comes.
		ServerSocket silent = new ServerSocket();
		silent.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.2"), 110));
		long t0 = System.currentTimeMillis();
		try {
			store().getUIDLs(MailFixture.account(store(), "127.0.0.2", "taro"), dest);
			fail();
		} catch (ServerCommunicationException expected) {
			// no greeting: the read timeout (2 s, for the greeting and for QUIT), not the connect timeout (30 s), ends the wait
			long waited = System.currentTimeMillis() - t0;
			// The lower bound allows for slack under the 2 s read timeout; the upper bound stays
			// well under the 30 s connect timeout.
			assertTrue("waited " + waited, waited >= 1500 && waited < 20000);
		} finally {
			silent.close();
		}
	}
}
