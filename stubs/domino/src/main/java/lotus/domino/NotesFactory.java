/*
 * Stand-in for lotus.domino.NotesFactory (Domino Java API, DIIOP): hands out the IOR of a server
 * known to InMemoryDomino and opens sessions on it after checking the user's internet password.
 */
package lotus.domino;

public class NotesFactory {
	private NotesFactory() {
	}

	/** "host:port" (the port is not checked): the IOR of that host, or an error when no server runs there. */
	public static String getIOR(String hostAndPort) throws NotesException {
		String host = hostAndPort.indexOf(':') >= 0 ? hostAndPort.substring(0, hostAndPort.indexOf(':')) : hostAndPort;
		if (InMemoryDomino.find(host) == null) {
			throw new NotesException(4160, "Could not get IOR from Domino Server: " + hostAndPort);
		}
		return "IOR:" + host;
	}

	public static Session createSessionWithIOR(String ior, String user, String password) throws NotesException {
		InMemoryDomino server = ior != null && ior.startsWith("IOR:") ? InMemoryDomino.find(ior.substring(4)) : null;
		if (server == null) {
			throw new NotesException(4063, "Invalid IOR");
		}
		InMemoryDomino.User u = server.findUser(user);
		if (u == null || password == null || !password.equals(u.password)) {
			throw new NotesException(4063, "Invalid user name or password");
		}
		return new Session(server, u);
	}
}
