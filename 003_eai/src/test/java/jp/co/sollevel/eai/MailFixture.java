package jp.co.sollevel.eai;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.SimpleServiceInfoRawData;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.store.pim.IMailDTO;
import jp.co.sollevel.user.BasicUserKey;
import jp.co.sollevel.user.IUserKey;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

/** GreenMail on loopback at the ports the stores use (SMTP 25, POP3 110), and the test mails. */
public class MailFixture {

	public static final String HOST = "127.0.0.1";

	/** A loopback address where nothing listens. */
	public static final String NO_SERVER = "127.0.0.3";

	public static GreenMailRule servers() {
		return new GreenMailRule(new ServerSetup[] { new ServerSetup(25, HOST, "smtp"),
				new ServerSetup(110, HOST, "pop3") });
	}

	/** May 2024, day d, h o'clock local time. */
	public static Date at(int d, int h) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MAY, d, h, 0, 0);
		return c.getTime();
	}

	/** Sends a mail to taro@localhost over SMTP; without a Message-ID when messageId is false. */
	public static void send(Date sent, String subject, String body, byte[] attachment, final boolean messageId)
			throws Exception {
		Properties p = new Properties();
		p.put("mail.smtp.host", HOST);
		MimeMessage m = new MimeMessage(Session.getInstance(p)) {
			protected void updateMessageID() throws javax.mail.MessagingException {
				if (messageId) super.updateMessageID();
			}
		};
		m.setFrom(new InternetAddress("hanako@localhost"));
		m.setRecipients(Message.RecipientType.TO, "taro@localhost");
		m.setSentDate(sent);
		m.setSubject(subject, "UTF-8");
		if (attachment == null) {
			m.setText(body, "UTF-8");
		} else {
			MimeMultipart mp = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(body, "UTF-8");
			mp.addBodyPart(text);
			MimeBodyPart att = new MimeBodyPart();
			att.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment, "application/octet-stream")));
			att.setFileName("data.bin");
			mp.addBodyPart(att);
			m.setContent(mp);
		}
		Transport.send(m);
	}

	/** The account a caller builds: service info from raw key "server", then the class it names. */
	public static PasswordBasedAccountDataImpl account(IStore store, String server, String user) throws Exception {
		SimpleServiceInfoRawData raw = new SimpleServiceInfoRawData();
		HashMap<String, Object> f = new HashMap<String, Object>();
		f.put("server", server);
		raw.setFieldSet(f);
		IServiceInfo info = store.getServiceInfo(raw);
		PasswordBasedAccountDataImpl acc = (PasswordBasedAccountDataImpl) Class
				.forName(info.getAccountClassName())
				.getConstructor(IUserKey.class, IServiceInfo.class)
				.newInstance(new BasicUserKey("uid"), info);
		acc.setUserID(user);
		acc.setPassword("secret");
		return acc;
	}

	/** The subjects of the mails, in order, separated by one space. */
	public static String subjects(IRecordObject[] mails) {
		StringBuilder sb = new StringBuilder();
		for (IRecordObject m : mails) sb.append(((IMailDTO) m).getSubject()).append(' ');
		return sb.toString().trim();
	}
}
