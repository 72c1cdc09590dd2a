/*
 * Folder index keyed by a string, such as a view name; both constructors hand off to the inherited
 * string-based folder index.
 */
package jp.co.sollevel.eai.notes.store;

import jp.co.sollevel.store.StringBasedFolderIndex;

public class NotesFolderIndex extends StringBasedFolderIndex {
	private static final long serialVersionUID = 1L;
	public NotesFolderIndex() {
		super();
	}
	public NotesFolderIndex(Object name) {
		super(name);
	}
}
