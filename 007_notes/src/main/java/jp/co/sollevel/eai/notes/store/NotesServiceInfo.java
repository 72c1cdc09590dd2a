/*
 * Service description for the Notes stores: the Domino server (raw key server), a fallback server
 * (server2) and, for the database store, the database file (database); names NotesAccountData as
 * the account class.
 */
package jp.co.sollevel.eai.notes.store;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.IStoreID;

public class NotesServiceInfo extends ServiceInfo {
	private static final long serialVersionUID = 1L;
	private String database = null;

	public NotesServiceInfo(IStoreID si, String locator) {
		super(si, locator);
	}

	public String getAccountClassName() {
		return NotesAccountData.class.getName();
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}
}
