/*
 * Checks the javax.mail-based POP3 store against GreenMail, with taro given four mails before each
 * test, two on day 1 and two on day 2. Mails are identified here by Message-ID: a header's UIDL
 * and a mail's oid index hold it. Unlike the socket store, getHeaders returns whole mails with
 * body and attachments. A mail without a Message-ID is still listed, read and deleted, while
 * getUIDLs leaves it out. The tests also cover attachment reading from a piecewise stream, raw
 * deliveries with odd file names or cut base64, the dump of a fetched mail, and the error
 * exceptions.
 */
package jp.co.sollevel.eai.pop3.store;

import static jp.co.sollevel.eai.MailFixture.at;
import static jp.co.sollevel.eai.MailFixture.send;
import static jp.co.sollevel.eai.MailFixture.subjects;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;

import javax.activation.DataHandler;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;

import jp.co.sollevel.eai.MailFixture;
import jp.co.sollevel.eai.pop3.user.Pop3AccountData;
import jp.co.sollevel.eai.smtp.store.SmtpMailStoreImpl;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.pim.IMailDTO;
import jp.co.sollevel.user.IAccountData;

/** The javax.mail POP3 store against GreenMail: two mails on May 1st, two on May 2nd. */
public class Pop3MailStoreImplTest {

	@Rule
	public final GreenMailRule mail = MailFixture.servers();

	/**
	 * The 0x80 byte has its high bit set, so an attachment only matches if it is carried as
	 * binary.
	 */
	private static final byte[] DATA = { 1, 2, 3, (byte) 0x80 };

	private IAccountData acc;

	private ISearchDestination dest;

	@Before
	public void setUp() throws Exception {
		mail.setUser("taro@localhost", "taro", "secret");
		// In at(d, h), d picks the day and h the hour; the last argument true gives the mail a
		// Message-ID, as the test with false shows.
		send(at(1, 10), "一通目", "body 1", null, true);
		send(at(1, 11), "二通目", "body 2", DATA, true);
		send(at(2, 9), "三通目", "body 3", null, true);
		send(at(2, 10), "四通目", "body 4", null, true);
		acc = MailFixture.account(store(), MailFixture.HOST, "taro");
		dest = store().getPresetDestination(acc, 0);
	}

	private Pop3MailStoreImpl store() {
		return Pop3MailStoreImpl.getInstance();
	}

	@Test
	public void listTheInboxNewestFirstAsWholeMails() throws Exception {
		// The store builds its own account type, Pop3AccountData, for the fixture.
		assertEquals(Pop3AccountData.class, acc.getClass());
		IMailDTO[] all = store().getHeaders(acc, dest);
		assertEquals("四通目 三通目 二通目 一通目", subjects(all));
		// The oid's index and the header UIDL hold the same Message-ID.
		assertEquals(all[0].getHeader().getHeaderUIDL(), all[0].getOid().getIndex());
		// Index 2 of the newest-first list is 二通目, and getHeaders already carries its body and
		// attachment.
		assertEquals("body 2", all[2].getBody().trim());
		assertArrayEquals(DATA, all[2].getAttachment(0).getFileBody());
		assertEquals(subjects(all), subjects(store().getAllDatas(acc, dest)));
	}

	@Test
	public void mailsOfOneDay() throws Exception {
		// Only the day counts, not the hour, and getHeadersByDate, getMailsByDate and searchByDate
		// give the same newest-first order.
		assertEquals("二通目 一通目", subjects(store().getHeadersByDate(acc, dest, at(1, 15))));
		assertEquals("四通目 三通目", subjects(store().getMailsByDate(acc, dest, at(2, 0))));
		assertEquals("四通目 三通目", subjects(store().searchByDate(acc, dest, at(2, 23))));
		assertEquals(0, store().getHeadersByDate(acc, dest, at(3, 12)).length);
	}

	@Test
	public void idListsHoldTheMessageIds() throws Exception {
		IMailDTO[] all = store().getHeaders(acc, dest);
		IObjectIndex[] ids = store().getUIDLs(acc, dest);
		assertEquals(4, ids.length);
		// Here the ID list is newest first like getHeaders, so index 3 matches on both sides and
		// day[0] is 二通目, the newer of day 1.
		assertEquals(all[3].getHeader().getHeaderUIDL(), ids[3].getIndex());
		IObjectIndex[] day = store().getUIDLsByDate(acc, dest, at(1, 0));
		assertEquals(2, day.length);
		assertEquals(all[2].getHeader().getHeaderUIDL(), day[0].getIndex());
		assertEquals(0, store().getUIDLsByDate(acc, dest, at(3, 0)).length);
		// jiro has an empty inbox, so his ID list is an empty array, not null.
		mail.setUser("jiro@localhost", "jiro", "secret");
		assertEquals(0, store().getUIDLs(MailFixture.account(store(), MailFixture.HOST, "jiro"), dest).length);
	}

	@Test
	public void readOneMailWithItsAttachment() throws Exception {
		IObjectIndex oid = store().getHeaders(acc, dest)[2].getOid();
		IMailDTO m = store().getMail(acc, dest, oid);
		assertEquals("二通目", m.getSubject());
		// hanako@localhost is the sender MailFixture.send puts on every mail, and the sent date
		// comes back equal to the at(1, 11) it was sent with.
		assertEquals("hanako@localhost", m.getFrom().getAddressPart());
		assertEquals(at(1, 11), m.getSentDate());
		assertEquals("data.bin", m.getAttachment(0).getFileName());
		assertArrayEquals(DATA, m.getAttachment(0).getFileBody());
		assertEquals("二通目", ((IMailDTO) store().read(acc, dest, oid)).getSubject());
	}

	@Test
	public void deleteOnAFreshStoreAndRightAfterListingOnTheSameStore() throws Exception {
		IMailDTO[] all = store().getHeaders(acc, dest);
		store().deleteMail(acc, all[0].getOid());
		assertEquals("三通目 二通目 一通目", subjects(store().getHeaders(acc, dest)));

		// The deletion goes through the same instance that has just listed, right after the
		// listing.
		Pop3MailStoreImpl same = store();
		IMailDTO[] listed = same.getHeaders(acc, dest);
		same.delete(acc, dest, listed[0].getOid());
		assertEquals("二通目 一通目", subjects(store().getHeaders(acc, dest)));
	}

	@Test
	public void aMailWithoutMessageIdIsFoundBySentDateAndSubject() throws Exception {
		// With false, the mail has no Message-ID; at(3, 8) is the newest date, so the mail lands
		// at index 0.
		send(at(3, 8), "番号なし", "no id", null, false);
		IMailDTO noId = store().getHeaders(acc, dest)[0];
		assertNull(noId.getHeader().getHeaderUIDL());
		// The mail without an ID is left out of getUIDLs, so the count stays 4 of 5.
		assertEquals(4, store().getUIDLs(acc, dest).length);

		assertEquals("no id", store().getMail(acc, dest, noId.getOid()).getBody().trim());
		store().deleteMail(acc, noId.getOid());
		assertEquals("四通目 三通目 二通目 一通目", subjects(store().getHeaders(acc, dest)));
		// After the delete, the date and subject lookup finds nothing and gives DataNotFound.
		try {
			store().getMail(acc, dest, noId.getOid());
			fail();
		} catch (DataNotFound expected) {
		}
	}

	@Test
	public void attachmentsAreReadWholeOrTheMailFails() throws Exception {
		// a stream that hands its data over in pieces, as a network stream does
		MimeMessage m = new MimeMessage((Session) null);
		MimeMultipart mp = new MimeMultipart();
		MimeBodyPart att = new MimeBodyPart();
		// getInputStream returns DATA twice in sequence, so the body arrives in two pieces.
		att.setDataHandler(new DataHandler(new ByteArrayDataSource(DATA, "application/octet-stream") {
			public InputStream getInputStream() {
				return new SequenceInputStream(new ByteArrayInputStream(DATA), new ByteArrayInputStream(DATA));
			}
		}));
		att.setFileName("data.bin");
		mp.addBodyPart(att);
		m.setContent(mp);
		m.saveChanges();
		// 2 × 4 = 8 bytes are expected: populateIMailDTO has to read the attachment to its end,
		// not stop after the first piece.
		assertEquals(2 * DATA.length, store().populateIMailDTO(m).getAttachment(0).getFileBody().length);

		// a file name in a charset Java doesn't know stays as it is, the body is read
		deliver("<name@localhost>", "=?x-unknown?Q?data.bin?=", "AQIDgA==");
		IMailDTO raw = store().getHeaders(acc, dest)[0];
		assertEquals("=?x-unknown?Q?data.bin?=", raw.getAttachment(0).getFileName());
		assertArrayEquals(DATA, raw.getAttachment(0).getFileBody());
		// a cut base64 body can't be read
		deliver("<cut@localhost>", "data.bin", "AQIDg");
		try {
			store().getMail(acc, dest, new Pop3ObjectIndex("<cut@localhost>"));
			fail();
		} catch (HandleException expected) {
		}
	}

	/** Puts a raw mail with one base64 attachment into taro's inbox. */
	private void deliver(String messageId, String fileName, String base64) throws Exception {
		// Puts the message straight into the inbox, past SMTP, so its headers and its base64 text
		// reach the store exactly as written, with boundary b.
		mail.getManagers().getUserManager().getUser("taro").deliver(GreenMailUtil.newMimeMessage(
				"From: hanako@localhost\r\nTo: taro@localhost\r\nSubject: raw\r\nMessage-ID: " + messageId
				+ "\r\nMIME-Version: 1.0\r\n"
				+ "Content-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\nContent-Type: text/plain\r\n\r\nbody\r\n"
				+ "--b\r\nContent-Type: application/octet-stream\r\nContent-Transfer-Encoding: base64\r\n"
				+ "Content-Disposition: attachment; filename=\"" + fileName + "\"\r\n\r\n" + base64 + "\r\n--b--\r\n"));
	}

	@Test
	public void dumpOfAFetchedMailKeepsItsTransferEncoding() throws Exception {
		send(at(3, 8), "日本語", "本文です", null, true);
		Pop3MailStoreImpl s = store();
		String id = s.getHeaders(acc, dest)[0].getHeader().getHeaderUIDL();
		// getMail(String) fetches by Message-ID, and getStringFromMessage gives the raw message
		// text.
		String dump = s.getStringFromMessage(s.getMail(id));
		// ISO-8859-1 turns each char up to 0xFF into one byte, so the Japanese body comes back
		// only if the dump holds the transfer-encoded text and not decoded characters.
		MimeMessage back = new MimeMessage((Session) null, new ByteArrayInputStream(dump.getBytes("ISO-8859-1")));
		assertEquals("本文です", ((String) back.getContent()).trim());
	}

	@Test
	public void errorPaths() throws Exception {
		try {
			// An account built by the SMTP store is of the wrong type, so IncorrectData is
			// expected.
			store().getHeaders(MailFixture.account(SmtpMailStoreImpl.getInstance(), MailFixture.HOST, "taro"), dest);
			fail();
		} catch (IncorrectData expected) {
		}
		try {
			store().getHeaders(MailFixture.account(store(), MailFixture.NO_SERVER, "taro"), dest);
			fail();
		} catch (ServerDown expected) {
		}
		// The newest mail is deleted, then read again by its now-missing Message-ID.
		IObjectIndex oid = store().getHeaders(acc, dest)[0].getOid();
		store().deleteMail(acc, oid);
		try {
			// a Message-ID that is no longer on the server
			store().getMail(acc, dest, oid);
			fail();
		} catch (DataNotFound expected) {
		}
		assertTrue(store().getHeaders(acc, dest).length == 3);
	}
}
