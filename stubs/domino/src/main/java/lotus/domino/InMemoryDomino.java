/*
 * Stand-in for a running Lotus Domino server (fixture of the lotus.domino stand-in; the stores
 * never call it): servers by host name, each with its users (id, internet password, canonical
 * name, mail database) and its databases by file path.
 */
package lotus.domino;

import java.util.LinkedHashMap;
import java.util.Map;

public class InMemoryDomino {
	private static final Map<String, InMemoryDomino> SERVERS = new LinkedHashMap<String, InMemoryDomino>();

	static class User {
		String id, password, canonicalName, mailFile;

		String commonName() {
			String cn = canonicalName;
			if (cn.startsWith("CN=")) {
				cn = cn.substring(3);
			}
			return cn.indexOf('/') >= 0 ? cn.substring(0, cn.indexOf('/')) : cn;
		}
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Database> databases = new LinkedHashMap<String, Database>();

	/** Starts (or returns) the server answering on this host name. */
	public static synchronized InMemoryDomino server(String host) {
		InMemoryDomino s = SERVERS.get(host.toLowerCase());
		if (s == null) {
			s = new InMemoryDomino();
			SERVERS.put(host.toLowerCase(), s);
		}
		return s;
	}

	/** Stops every server and drops its data. */
	public static synchronized void reset() {
		SERVERS.clear();
	}

	static synchronized InMemoryDomino find(String host) {
		return SERVERS.get(host.toLowerCase());
	}

	/**
	 * Registers a user with a mail database made from the mail template: folder ($Inbox) keyed by
	 * DeliveredDate, views ($Sent) keyed by PostedDate, ($Calendar) keyed by STARTDATETIME and
	 * ($PeopleGroupsFlat) over Person documents.
	 */
	public Database addUser(String id, String password, String canonicalName, String mailFile) {
		User u = new User();
		u.id = id;
		u.password = password;
		u.canonicalName = canonicalName;
		u.mailFile = mailFile;
		users.put(id.toLowerCase(), u);
		Database db = addDatabase(mailFile);
		db.addView("($Inbox)", true, "DeliveredDate", "DeliveredDate != \"\"");
		db.addView("($Sent)", false, "PostedDate", "Form = \"Memo\" & DeliveredDate = \"\"");
		db.addView("($Calendar)", false, "STARTDATETIME", "Form = \"Appointment\" | Form = \"Task\"");
		db.addView("($PeopleGroupsFlat)", false, "FullName", "Form = \"Person\"");
		return db;
	}

	public Database addDatabase(String path) {
		Database db = databases.get(path.toLowerCase());
		if (db == null) {
			db = new Database(this, path);
			databases.put(path.toLowerCase(), db);
		}
		return db;
	}

	/** Fixture: a DateTime item value for the given time. */
	public static DateTime dateTime(java.util.Date date) {
		return new DateTime(date, false);
	}

	/** A user by id, common name, canonical name, or the part of an address before '@'. */
	User findUser(String name) {
		if (name == null) {
			return null;
		}
		String n = name.trim();
		for (int pass = 0; pass < 2; pass++) {
			for (User u : users.values()) {
				if (u.id.equalsIgnoreCase(n) || u.commonName().equalsIgnoreCase(n)
						|| u.canonicalName.equalsIgnoreCase(n)) {
					return u;
				}
			}
			if (n.indexOf('@') < 0) {
				break;
			}
			n = n.substring(0, n.indexOf('@'));
		}
		return null;
	}
}
