/*
 * Checks the SMTP store by sending mails through GreenMail. mail() builds a BasicMailDTO with a
 * named sender, one To, one CC and one BCC recipient, a two-line Japanese body and a binary
 * attachment with a Japanese file name. The tests check that every recipient's inbox gets one
 * copy, and that the subject, sender, CC, body and attachment bytes come through while no Bcc
 * header does. They also check that write sends a BasicMailDTO and rejects other records, and
 * which exceptions come from a wrong account type, an unreachable server and a malformed sender
 * address.
 */
package jp.co.sollevel.eai.smtp.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;

import com.icegreen.greenmail.junit.GreenMailRule;

import jp.co.sollevel.eai.MailFixture;
import jp.co.sollevel.eai.pop3.store.Pop3MailStoreImpl;
import jp.co.sollevel.eai.smtp.user.SmtpAccountData;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.store.pim.AttachmentDTO;
import jp.co.sollevel.store.pim.BasicMailDTO;
import jp.co.sollevel.store.pim.HeaderDTO;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.IAccountData;

public class SmtpMailStoreImplTest {

	@Rule
	public final GreenMailRule mail = MailFixture.servers();

	private final SmtpMailStoreImpl store = SmtpMailStoreImpl.getInstance();

	/**
	 * The NUL, 0xff, CR and LF bytes would be changed by any text-mode transfer, so the bytes
	 * match only if the attachment goes through as binary.
	 */
	private static final byte[] DATA = { 0, 1, 2, (byte) 0xff, 'x', '\r', '\n' };

	/**
	 * Each call builds a new DTO, so a test can change one header, as badFrom does, without
	 * touching the others.
	 */
	private BasicMailDTO mail(String subject) {
		HeaderDTO h = new HeaderDTO();
		h.setHeaderSubject(subject);
		h.setHeaderFrom(new MailAddress("Taro Yamada <taro@localhost>"));
		h.setHeaderTo(new MailAddress[] { new MailAddress("jiro@a.test") });
		h.setHeaderCC(new MailAddress[] { new MailAddress("saburo@b.test") });
		h.setHeaderBCC(new MailAddress[] { new MailAddress("shiro@c.test") });
		BasicMailDTO dto = new BasicMailDTO(h);
		dto.setBody("本文です\nsecond line");
		AttachmentDTO att = new AttachmentDTO();
		att.setFileName("報告.bin");
		att.setFileBody(DATA);
		dto.setAttachments(new AttachmentDTO[] { att });
		return dto;
	}

	@Test
	public void sendMailReachesEveryRecipientWithTheAttachment() throws Exception {
		IAccountData acc = MailFixture.account(store, MailFixture.HOST, "taro");
		assertEquals(SmtpAccountData.class, acc.getClass());
		assertEquals(MailFixture.HOST, acc.getServiceInfo().getServerAddress());

		// sendMail returns null when the send succeeds.
		assertNull(store.sendMail(acc, mail("会議の件")));

		// The BCC recipient shiro is counted too: every address gets exactly one message.
		for (String to : new String[] { "jiro@a.test", "saburo@b.test", "shiro@c.test" }) {
			assertEquals(to, 1, mail.getManagers().getImapHostManager()
					.getInbox(mail.getManagers().getUserManager().getUserByEmail(to)).getMessageCount());
		}
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("会議の件", m.getSubject());
		assertEquals("taro@localhost", ((InternetAddress) m.getFrom()[0]).getAddress());
		assertEquals("Taro Yamada", ((InternetAddress) m.getFrom()[0]).getPersonal());
		assertEquals("saburo@b.test", ((InternetAddress) m.getRecipients(Message.RecipientType.CC)[0]).getAddress());
		// shiro received the mail, but no Bcc header is in the delivered message.
		assertNull(m.getHeader("Bcc"));
		Multipart mp = (Multipart) m.getContent();
		assertEquals("本文です\nsecond line", ((String) mp.getBodyPart(0).getContent()).replace("\r\n", "\n"));
		Part att = mp.getBodyPart(1);
		// The file name is sent MIME-encoded, and decodeText turns it back into the Japanese name.
		assertEquals("報告.bin", javax.mail.internet.MimeUtility.decodeText(att.getFileName()));
		InputStream in = att.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0;) out.write(c);
		assertArrayEquals(DATA, out.toByteArray());
	}

	@Test
	public void writeSendsABasicMailDTOAndRejectsOtherRecords() throws Exception {
		IAccountData acc = MailFixture.account(store, MailFixture.HOST, "taro");
		// write with a null destination sends a BasicMailDTO; a bare HeaderDTO is another record
		// type and gives IncorrectData.
		assertNull(store.write(acc, null, mail("write")));
		assertEquals("write", mail.getReceivedMessages()[0].getSubject());
		try {
			store.write(acc, null, new HeaderDTO());
			fail();
		} catch (IncorrectData expected) {
		}
	}

	@Test
	public void wrongAccountTypeUnreachableServerAndBadAddress() throws Exception {
		try {
			store.sendMail(MailFixture.account(Pop3MailStoreImpl.getInstance(), MailFixture.HOST, "taro"), mail("x"));
			fail();
		} catch (IncorrectData expected) {
		}
		try {
			store.sendMail(MailFixture.account(store, MailFixture.NO_SERVER, "taro"), mail("x"));
			fail();
		} catch (ServerDown expected) {
		}
		BasicMailDTO badFrom = mail("x");
		// The doubled "@" makes the sender address malformed, so the send fails with
		// IncorrectData, and no message reaches the server.
		badFrom.getHeader().setHeaderFrom(new MailAddress("Taro <taro@@localhost>"));
		try {
			store.sendMail(MailFixture.account(store, MailFixture.HOST, "taro"), badFrom);
			fail();
		} catch (IncorrectData expected) {
		}
		assertEquals(0, mail.getReceivedMessages().length);
	}
}
