/*
 * Tests NotesMailStoreImpl against the mail files that NotesTestBase provides. Mails get in two
 * ways: taro sends through the store, or a Memo document is put straight into hanako's mail file.
 * The tests then check reads by date, UIDL, folder and sender. Each test starts from the accounts
 * built in accounts(), and every inbox read uses hanako's preset destination 1. Mail written with
 * send() is dated now, so tests that need fixed dates use delivered() instead.
 */
package jp.co.sollevel.eai.notes.store;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.pim.AttachmentDTO;
import jp.co.sollevel.store.pim.BasicMailDTO;
import jp.co.sollevel.store.pim.HeaderDTO;
import jp.co.sollevel.store.pim.IMailDTO;
import jp.co.sollevel.store.pim.MailAddress;

import org.junit.Before;
import org.junit.Test;

public class NotesMailStoreImplTest extends NotesTestBase {
	private NotesMailStoreImpl store = NotesMailStoreImpl.getInstance();
	private NotesAccountData taro;
	private NotesAccountData hanako;
	private ISearchDestination inbox;

	@Before
	public void accounts() throws Exception {
		taro = account(store, "localhost", "taro", "taro-pw");
		hanako = account(store, "localhost", "hanako", "hanako-pw");
		inbox = store.getPresetDestination(hanako, 1);
	}

	/**
	 * Writes the mail as taro with a null destination, addressed To hanako and CC jiro, and
	 * returns the new mail's index. The body is always "Body of " plus the subject, which
	 * sentMailArrivesInTheRecipientsInbox checks.
	 */
	private IObjectIndex send(String subject, AttachmentDTO... attachments) throws Exception {
		HeaderDTO h = new HeaderDTO();
		h.setHeaderTo(new MailAddress[] { new MailAddress("hanako@acme.example") });
		h.setHeaderCC(new MailAddress[] { new MailAddress("jiro@acme.example") });
		h.setHeaderFrom(new MailAddress("taro@acme.example"));
		h.setHeaderSubject(subject);
		BasicMailDTO mail = new BasicMailDTO(h);
		mail.setBody("Body of " + subject);
		mail.setAttachments(attachments);
		return store.write(taro, null, mail);
	}

	private static AttachmentDTO attachment(String name, String text) {
		AttachmentDTO a = new AttachmentDTO();
		a.setFileName(name);
		a.setFileBody(text.getBytes());
		return a;
	}

	/**
	 * Puts a Memo document straight into hanako's mail file with PostedDate and DeliveredDate both
	 * set to deliveredDate. This lets the date queries be tested at fixed times, which send()
	 * cannot give.
	 */
	private void delivered(String subject, Date deliveredDate) throws Exception {
		doc(hanakoMail, "Form", "Memo", "Subject", subject, "From", "taro@acme.example", "SendTo", "hanako@acme.example",
				"PostedDate", deliveredDate, "DeliveredDate", deliveredDate);
	}

	private static List<String> subjects(IMailDTO[] mails) {
		List<String> rc = new ArrayList<String>();
		for (IMailDTO m : mails) {
			rc.add(m.getHeader().getHeaderSubject());
		}
		return rc;
	}

	@Test
	public void sentMailArrivesInTheRecipientsInbox() throws Exception {
		// Jiro is registered before sending so the CC copy has a mailbox to land in; the last
		// asserts read it from his inbox.
		server.addUser("jiro", "jiro-pw", "CN=Jiro Sato/O=Acme", "mail/jiro.nsf");
		IObjectIndex oid = send("Lunch", attachment("menu.txt", "curry"));
		assertNotNull(oid.getIndex());

		IMailDTO[] mails = store.getMailsByDate(hanako, inbox, new Date());
		assertEquals(1, mails.length);
		HeaderDTO h = mails[0].getHeader();
		assertEquals("Lunch", h.getHeaderSubject());
		assertEquals("taro@acme.example", h.getHeaderFrom().toString());
		assertEquals("hanako@acme.example", h.getHeaderTo()[0].toString());
		assertEquals("Body of Lunch", mails[0].getBody());
		assertEquals("Hanako Suzuki", mails[0].getFieldSet().get("CommonUserName"));
		assertEquals(0, store.getMailsByDate(taro, store.getPresetDestination(taro, 1), new Date()).length);

		NotesAccountData jiro = account(store, "localhost", "jiro", "jiro-pw");
		mails = store.getMailsByDate(jiro, store.getPresetDestination(jiro, 1), new Date());
		assertEquals(1, mails.length);
		assertEquals("Lunch", mails[0].getHeader().getHeaderSubject());
	}

	@Test
	public void attachmentThatCannotBeAttachedStopsTheMail() throws Exception {
		try {
			// The file name holds a slash and a space; the store rejects it with IncorrectData,
			// and the last assert shows that nothing at all is delivered, not even the mail
			// without its attachment.
			send("Agenda", attachment("agenda 12/24.txt", "1. budget"));
			fail();
		} catch (IncorrectData expected) {
		}
		assertEquals(0, store.getMailsByDate(hanako, inbox, new Date()).length);
	}

	@Test
	public void readsOneMailWithItsAttachment() throws Exception {
		send("Report", attachment("report.csv", "a,b\n1,2\n"));
		// The UIDL comes from the store, as a caller would get it, and read must hand it back as
		// the header UIDL.
		IObjectIndex uidl = store.getUIDLsByDate(hanako, inbox, new Date())[0];

		IMailDTO mail = (IMailDTO) store.read(hanako, inbox, uidl);
		assertEquals("Report", mail.getHeader().getHeaderSubject());
		assertEquals(uidl.getIndex(), mail.getHeader().getHeaderUIDL());
		assertEquals(1, mail.getNumberOfAttachments());
		assertEquals("report.csv", mail.getAttachment(0).getFileName());
		assertEquals("a,b\n1,2\n", new String(mail.getAttachment(0).getFileBody()));
	}

	@Test
	public void listsOnlyFolderViewsAsFolders() throws Exception {
		hanakoMail.addView("Projects", true, "DeliveredDate", "Subject = \"project\"");
		List<String> names = new ArrayList<String>();
		for (FolderMetadata f : store.getFolderList(hanako, null)) {
			names.add(f.getFolderName());
		}
		// Adds a view next to the inbox; the expected folder list is exactly ($Inbox) and
		// Projects, in that order.
		assertEquals(Arrays.asList("($Inbox)", "Projects"), names);
	}

	@Test
	public void mailsOfOneDay() throws Exception {
		// A 23:00 query still finds the 09:00 mail of its day, and a midnight query finds the
		// 18:30 mail of its day. Only the day of the given date counts, not its hour.
		delivered("first", date(2026, 11, 30, 9, 0));
		delivered("second", date(2026, 12, 1, 18, 30));
		assertEquals(Arrays.asList("first"), subjects((IMailDTO[]) store.searchByDate(hanako, inbox, date(2026, 11, 30, 23, 0))));
		assertEquals(Arrays.asList("second"), subjects(store.getMailsByDate(hanako, inbox, date(2026, 12, 1, 0, 0))));
	}

	@Test
	public void recentMailsAndUidlsCoverTheOffsetDays() throws Exception {
		// With OffsetDays at 7, mails from today and six days back are in range and the one nine
		// days back is not; getHeaders lists them oldest first.
		delivered("today", new Date());
		delivered("last week", daysAgo(6));
		delivered("too old", daysAgo(9));

		assertEquals(Arrays.asList("last week", "today"), subjects(store.getHeaders(hanako, inbox)));
		IObjectIndex[] uidls = store.getUIDLs(hanako, inbox);
		assertEquals(2, uidls.length);
		assertEquals(uidls[1].getIndex(), uidls[1].getFieldSet().get("UNID"));

		// EAINotesBase.prop is static and shared by all tests. A non-numeric OffsetDays must make
		// getUIDLs fail with HandleException, and the finally block puts 7 back for the tests that
		// follow.
		EAINotesBase.prop.setProperty("OffsetDays", "7 days");
		try {
			store.getUIDLs(hanako, inbox);
			fail();
		} catch (HandleException expected) {
		} finally {
			EAINotesBase.prop.setProperty("OffsetDays", "7");
		}
	}

	@Test
	public void headersOfOneDayNewestFirst() throws Exception {
		delivered("morning", date(2020, 12, 3, 8, 0));
		delivered("evening", date(2020, 12, 3, 20, 0));
		delivered("next day", date(2020, 12, 4, 8, 0));
		send("with file", attachment("a.txt", "x"));

		// Noon on the day picks up both mails of that day but not the other day's. Headers come
		// newest first, carry the document's items such as Form, and take the received date from
		// DeliveredDate.
		IMailDTO[] headers = store.getHeadersByDate(hanako, inbox, date(2020, 12, 3, 12, 0));
		assertEquals(Arrays.asList("evening", "morning"), subjects(headers));
		assertEquals("Memo", headers[0].getFieldSet().get("Form"));
		assertEquals(date(2020, 12, 3, 20, 0), headers[0].getHeader().getHeaderReceivedDate());
		assertNull(headers[0].getAttachments());

		// The mail sent now lists its attachment, but a header read leaves the file body out; a
		// document with no attachments gives null rather than an empty array.
		IMailDTO today = store.getHeadersByDate(hanako, inbox, new Date())[0];
		assertEquals(1, today.getAttachments().length);
		assertNull(today.getAttachments()[0].getFileBody());
	}

	@Test
	public void sentMailsOfTheSender() throws Exception {
		send("Minutes");
		assertEquals(Arrays.asList("Minutes"), subjects(store.getSentMails(taro)));
		// Minutes was sent now, so a query for yesterday's date finds nothing, and hanako, who
		// sent nothing, has no sent mails.
		assertEquals(0, store.getSentMailsByDate(taro, daysAgo(1)).length);
		assertEquals(0, store.getSentMails(hanako).length);
	}

	@Test
	public void deletesAMail() throws Exception {
		send("Spam");
		IObjectIndex uidl = store.getUIDLs(hanako, inbox)[0];
		store.delete(hanako, inbox, uidl);

		// After delete, the UIDL list is empty and fetching the old index fails with DataNotFound.
		assertEquals(0, store.getUIDLs(hanako, inbox).length);
		try {
			store.getMail(hanako, inbox, uidl);
			fail();
		} catch (DataNotFound expected) {
		}
	}
}
