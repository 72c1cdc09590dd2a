package jp.co.sollevel.eai.notes.store;

import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.SimpleServiceInfoRawData;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.user.BasicUserKey;
import jp.co.sollevel.user.IUserKey;
import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.InMemoryDomino;

import org.junit.Before;

/** Shared set-up: an ini file (OffsetDays=7) and a Domino stand-in on "localhost" with users taro and hanako. */
public abstract class NotesTestBase {
	static {
		try {
			File ini = File.createTempFile("solleVel", ".ini");
			ini.deleteOnExit();
			FileWriter w = new FileWriter(ini);
			w.write("jp.co.sollevel.eai.notes.OffsetDays=7\n");
			w.close();
			System.setProperty("solleVel.ini", ini.getPath());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	protected InMemoryDomino server;
	protected Database taroMail;
	protected Database hanakoMail;

	@Before
	public void startDomino() {
		InMemoryDomino.reset();
		server = InMemoryDomino.server("localhost");
		taroMail = server.addUser("taro", "taro-pw", "CN=Taro Yamada/O=Acme", "mail/taro.nsf");
		hanakoMail = server.addUser("hanako", "hanako-pw", "CN=Hanako Suzuki/O=Acme", "mail/hanako.nsf");
	}

	/** The caller's flow: service info from raw settings, then the account class it names. */
	protected NotesAccountData account(IStore store, String server, String user, String password) throws Exception {
		SimpleServiceInfoRawData raw = new SimpleServiceInfoRawData();
		raw.getFieldSet().put("server", server);
		IServiceInfo si = store.getServiceInfo(raw);
		NotesAccountData acc = (NotesAccountData) Class.forName(si.getAccountClassName())
				.getConstructor(IUserKey.class, IServiceInfo.class).newInstance(new BasicUserKey("uid"), si);
		acc.setUserID(user);
		acc.setInternetPassword(password);
		return acc;
	}

	protected static Date date(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d, h, min, 0);
		return c.getTime();
	}

	protected static Date daysAgo(int days) {
		return new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000);
	}

	/** A saved document with the given item names and values. */
	protected static Document doc(Database db, Object... itemsAndValues) throws Exception {
		Document d = db.createDocument();
		for (int i = 0; i < itemsAndValues.length; i += 2) {
			Object v = itemsAndValues[i + 1];
			d.replaceItemValue((String) itemsAndValues[i], v instanceof Date ? InMemoryDomino.dateTime((Date) v) : v);
		}
		d.save();
		return d;
	}
}
