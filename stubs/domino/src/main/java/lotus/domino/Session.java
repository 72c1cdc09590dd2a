/*
 * Stand-in for lotus.domino.Session (Domino Java API): a user's session on an InMemoryDomino
 * server; makes date/time values.
 */
package lotus.domino;

import java.util.Date;

public class Session {
	final InMemoryDomino server;
	final InMemoryDomino.User user;

	Session(InMemoryDomino server, InMemoryDomino.User user) {
		this.server = server;
		this.user = user;
	}

	public String getUserName() throws NotesException {
		return user.canonicalName;
	}

	public String getCommonUserName() throws NotesException {
		return user.commonName();
	}

	/** The server's directory; the server name is ignored (the session's server is used). */
	public DbDirectory getDbDirectory(String serverName) throws NotesException {
		return new DbDirectory(this);
	}

	/** "Today", "yyyy/MM/dd" or "yyyy/MM/dd HH:mm:ss". */
	public DateTime createDateTime(String text) throws NotesException {
		return DateTime.parse(text);
	}

	public DateTime createDateTime(Date date) throws NotesException {
		return new DateTime(date, false);
	}

	public DateRange createDateRange(DateTime start, DateTime end) throws NotesException {
		return new DateRange(start, end);
	}

	public void recycle() throws NotesException {
	}
}
