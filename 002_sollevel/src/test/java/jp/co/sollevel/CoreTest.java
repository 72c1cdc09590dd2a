/*
 * Exercises core pieces end to end with JUnit. The tests cover reading prefixed settings from the
 * ini file named by a system property while capturing the aspect's log, and building a MIME text
 * from a mail DTO then parsing it back with JavaMail. They also cover case-insensitive store IDs,
 * address line parsing, per-service accounts on a user, the PIM comparators and search condition
 * type checks. The test that changes global state (a system property and a logger handler) undoes
 * it in finally. The PIM tests use dynamic proxies in place of DTO classes.
 */
package jp.co.sollevel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import jp.co.sollevel.common.PropertyHandlerBaseImpl;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.client.ScheduleSearchCondition;
import jp.co.sollevel.store.pim.AttachmentDTO;
import jp.co.sollevel.store.pim.BasicMailDTO;
import jp.co.sollevel.store.pim.HeaderDTO;
import jp.co.sollevel.store.pim.IMemoDTO;
import jp.co.sollevel.store.pim.IMemoDTOComparator;
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.IScheduleDTOComparator;
import jp.co.sollevel.store.pim.ITaskDTO;
import jp.co.sollevel.store.pim.ITaskDTOComparator;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.BasicUserImpl;
import jp.co.sollevel.user.IUser;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class CoreTest {

	@Test
	public void iniSettingsAreReadFromTheFileNamedBySystemPropertyAndLoggedWithCallerLocation() throws Exception {
		// The ini file is written as ISO-8859-1 and deleted when the JVM exits. Two keys share the
		// prefix jp.co.sollevel.test and one does not.
		File ini = File.createTempFile("solleVel", ".ini");
		ini.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(ini)) {
			out.write("jp.co.sollevel.test.host=mail.example\njp.co.sollevel.test.port=110\nother.key=x\n"
					.getBytes(StandardCharsets.ISO_8859_1));
		}
		List<String> logged = new ArrayList<String>();
		Logger aspectLog = Logger.getLogger("jp.co.sollevel.log.LogAspect");
		// Level ALL lets trace-level records reach the capturing handler.
		aspectLog.setLevel(Level.ALL);
		Handler h = new Handler() {
			public void publish(LogRecord r) { logged.add(r.getMessage()); }
			public void flush() { }
			public void close() { }
		};
		aspectLog.addHandler(h);
		System.setProperty("solleVel.ini", ini.getPath());
		try {
			PropertyHandlerBaseImpl handler = PropertyHandlerBaseImpl.getInstance();
			// With this prefix, jp.co.sollevel.test.host is read back as host. other.key lacks the
			// prefix, so key is absent, while getValueFromProperties takes the full key instead.
			Properties p = handler.getProperties("jp.co.sollevel.test");
			assertEquals("mail.example", p.getProperty("host"));
			assertEquals("110", p.getProperty("port"));
			assertNull(p.getProperty("key"));
			assertEquals("x", handler.getValueFromProperties("other.key"));
			// the woven Log.trace call reports its own source line
			assertTrue(logged.toString(), logged.stream().anyMatch(
					s -> s.startsWith("l_strPath=" + ini.getPath()) && s.contains("FileBasedPropertyHandlerImpl.java:")));

			// The same handler instance is asked again after the property points at a file that
			// does not exist, so the path must be taken from the property on each call.
			System.setProperty("solleVel.ini", new File(ini.getPath() + ".missing").getPath());
			try {
				handler.getProperties("jp.co.sollevel.test");
				fail("a missing ini file must give DataNotFound");
			} catch (DataNotFound expected) {
			}
		} finally {
			// Clearing the property and removing the handler keep later tests from reading this
			// file or logging into this list.
			System.clearProperty("solleVel.ini");
			aspectLog.removeHandler(h);
		}
	}

	@Test
	public void mailBinaryCarriesBodyAndAttachments() throws Exception {
		BasicMailDTO mail = new BasicMailDTO(new HeaderDTO());
		mail.setBody("hello body");
		// Without attachments the mail binary is the body text itself, not a MIME message.
		assertEquals("hello body", mail.getMailBinary());

		mail.setAttachments(new AttachmentDTO[] { attachment("a.txt", "first"), attachment("b.bin", "second") });
		String mime = mail.getMailBinary();
		// The MIME text is turned back into UTF-8 bytes and parsed by JavaMail, so the test checks
		// its structure rather than its exact text.
		MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()),
				new java.io.ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8)));
		Multipart mp = (Multipart) msg.getContent();
		// Three parts: the body first, then the attachments in the order given.
		assertEquals(3, mp.getCount());
		assertEquals("hello body", String.valueOf(mp.getBodyPart(0).getContent()).trim());
		assertEquals("a.txt", mp.getBodyPart(1).getFileName());
		assertEquals(Part.ATTACHMENT, mp.getBodyPart(1).getDisposition());
		assertEquals("first", read(mp.getBodyPart(1).getInputStream()));
		assertEquals("b.bin", mp.getBodyPart(2).getFileName());
		assertEquals("second", read(mp.getBodyPart(2).getInputStream()));

		// an attachment whose body was never set can't be serialised: that is an error, not an empty text
		mail.setAttachments(new AttachmentDTO[] { new AttachmentDTO() });
		try {
			// getMailBinary is evaluated as fail's argument, so an IllegalStateException from it
			// skips fail and is caught below.
			fail("a mail that can't be built must not give a text: " + mail.getMailBinary());
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void storeIdsEqualIgnoringCaseInCollections() {
		Object id = new SimpleStoreID("jp.co.Store");
		// A differently cased ID must compare equal.
		assertTrue(new SimpleStoreID("JP.CO.STORE").equals(id));
		// HashSet lookup also needs hashCode to ignore case, since the set finds candidates by
		// hash before calling equals.
		assertTrue(new java.util.HashSet<Object>(Arrays.asList(id)).contains(new SimpleStoreID("jp.co.store")));
		assertFalse(Arrays.asList(id).contains(new SimpleStoreID("jp.co.other")));
	}

	@Test
	public void addressLineSplitsNamedAndBareAddresses() {
		// The comma inside the quoted name must not split the line, so two addresses come out, not
		// three.
		MailAddress[] a = MailAddress.parseAddressLine("\"Yamada, Taro\" <taro@example.jp>, hanako@example.jp");
		assertEquals(2, a.length);
		assertEquals("taro@example.jp", a[0].getAddressPart());
		assertEquals("Yamada, Taro", a[0].getNamePart());
		assertFalse(a[0].getAddressPart().equals(a[0].getNamePart()));
		assertEquals("hanako@example.jp", a[1].getAddressPart());
		// A bare address has the same text as its address and its name.
		assertTrue(a[1].getAddressPart().equals(a[1].getNamePart()));
		assertTrue(a[1].getAddressPart().equalsIgnoreCase(a[1].getRawAddress()));
	}

	@Test
	public void userHoldsAccountsOfTwoServicesByServiceCode() {
		// The two services get different store IDs, and each account is expected back by its own
		// service code.
		IUser user = BasicUserImpl.getInstance();
		PasswordBasedAccountDataImpl mail = new PasswordBasedAccountDataImpl(user.getKey(), service("POP3", "mail"));
		PasswordBasedAccountDataImpl db = new PasswordBasedAccountDataImpl(user.getKey(), service("JDBC", "db"));
		mail.setUserID("taro");
		user.addAccountData(mail);
		user.addAccountData(db);
		// assertSame checks that the stored instance itself is returned, not a copy.
		assertSame(mail, user.getAccountData(mail.getServiceInfo().getServiceCode()));
		assertSame(db, user.getAccountData(db.getServiceInfo().getServiceCode()));
		assertNotEquals(mail.getServiceInfo().getServiceCode(), db.getServiceInfo().getServiceCode());
		assertEquals("taro", ((PasswordBasedAccountDataImpl) user.getAccountData(mail.getServiceInfo().getServiceCode())).getUserID());
	}

	@Test
	public void pimComparatorsSortForwardAndReversed() {
		Date d1 = new Date(1000), d2 = new Date(2000), d3 = new Date(3000);
		// Each proxy returns its one date from any Date getter, so every date-based sort key
		// orders by d1 < d2 < d3.
		List<IScheduleDTO> schedules = new ArrayList<IScheduleDTO>(Arrays.asList(
				dto(IScheduleDTO.class, "b", "", d2), dto(IScheduleDTO.class, "c", "", d3), dto(IScheduleDTO.class, "a", "", d1)));
		Collections.sort(schedules, new IScheduleDTOComparator(IScheduleDTOComparator.STARTDATETIME, false));
		assertEquals("abc", subjects(schedules));
		Collections.sort(schedules, new IScheduleDTOComparator(IScheduleDTOComparator.SUBJECT, true));
		assertEquals("cba", subjects(schedules));

		List<ITaskDTO> tasks = new ArrayList<ITaskDTO>(Arrays.asList(
				dto(ITaskDTO.class, "x", "2", d2), dto(ITaskDTO.class, "y", "1", d1), dto(ITaskDTO.class, "z", "3", d3)));
		Collections.sort(tasks, new ITaskDTOComparator(ITaskDTOComparator.BODY, false));
		// Task bodies 1, 2 and 3 belong to y, x and z, so BODY ascending gives yxz. TASKDATE
		// reversed orders d3, d2, d1, which gives zxy.
		assertEquals("yxz", subjects(tasks));
		Collections.sort(tasks, new ITaskDTOComparator(ITaskDTOComparator.TASKDATE, true));
		assertEquals("zxy", subjects(tasks));

		List<IMemoDTO> memos = new ArrayList<IMemoDTO>(Arrays.asList(
				dto(IMemoDTO.class, "m", "", d3), dto(IMemoDTO.class, "k", "", d1), dto(IMemoDTO.class, "l", "", d2)));
		Collections.sort(memos, new IMemoDTOComparator(IMemoDTOComparator.UPDATEDATE, false));
		// Update dates d1, d2 and d3 belong to k, l and m.
		assertEquals("klm", subjects(memos));
		Collections.sort(memos, new IMemoDTOComparator(IMemoDTOComparator.SUBJECT, true));
		assertEquals("mlk", subjects(memos));
	}

	@Test
	public void searchConditionOfAnotherClassesTypeIsRefused() {
		assertEquals("Yam*", new AddressBookSearchCondition(AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME, "Yam*").getValue());
		try {
			// The first constant of the schedule condition enum belongs to another condition class
			// and must be refused with IllegalArgumentException.
			new AddressBookSearchCondition(ScheduleSearchCondition.CONDITION.values()[0], "x");
			fail("a schedule condition type must be refused by an address book condition");
		} catch (IllegalArgumentException expected) {
		}
	}

	private static AttachmentDTO attachment(String name, String body) {
		AttachmentDTO a = new AttachmentDTO();
		a.setFileName(name);
		a.setFileBody(body.getBytes(StandardCharsets.UTF_8));
		return a;
	}

	private static String read(java.io.InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Reads until read returns no bytes, then decodes everything read as UTF-8.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static ServiceInfo service(String storeId, String name) {
		// The anonymous subclass names PasswordBasedAccountDataImpl as the account class for the
		// service.
		return new ServiceInfo(new SimpleStoreID(storeId), name) {
			private static final long serialVersionUID = 1L;
			public String getAccountClassName() { return PasswordBasedAccountDataImpl.class.getName(); }
		};
	}

	/** a DTO of the given pim interface answering subject, body and its one date */
	private static <T> T dto(Class<T> type, String subject, String body, Date date) {
		// getSubject, getBody and toString answer from the arguments, any method returning Date
		// gives the one date, and all others return null. Because toString returns the subject,
		// subjects can join the proxies directly.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			switch (m.getName()) {
			case "getSubject": return subject;
			case "getBody": return body;
			case "toString": return subject;
			default: return m.getReturnType() == Date.class ? date : null;
			}
		}));
	}

	private static String subjects(List<?> list) {
		StringBuilder sb = new StringBuilder();
		// Each element's toString is appended with no separator, so the proxies give strings such
		// as abc.
		for (Object o : list) sb.append(o.toString());
		return sb.toString();
	}
}
