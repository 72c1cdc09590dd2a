/*
 * Stand-in for lotus.domino.DbDirectory (Domino Java API): opens the databases of the session's
 * server.
 */
package lotus.domino;

public class DbDirectory {
	private final Session session;

	DbDirectory(Session session) {
		this.session = session;
	}

	public Database openMailDatabase() throws NotesException {
		return openDatabase(session.user.mailFile);
	}

	public Database openDatabase(String path) throws NotesException {
		Database db = session.server.databases.get(path.toLowerCase());
		if (db == null) {
			throw new NotesException(4003, "File does not exist: " + path);
		}
		return db;
	}

	public void recycle() throws NotesException {
	}
}
