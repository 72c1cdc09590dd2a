/*
 * Folder index fixed to the Inbox, passing that name to Pop3ObjectIndex.
 */
package jp.co.sollevel.eai.pop3.store;

import jp.co.sollevel.store.IFolderIndex;

public class Pop3FolderIndex extends Pop3ObjectIndex implements IFolderIndex {

	private static final long serialVersionUID = 1L;

	public Pop3FolderIndex() {
		super("Inbox");
	}

}
