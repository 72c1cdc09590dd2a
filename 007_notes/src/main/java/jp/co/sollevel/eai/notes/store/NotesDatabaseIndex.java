/*
 * Database index type for this store, keyed by a string; both constructors pass straight to the
 * inherited string-based index.
 */
package jp.co.sollevel.eai.notes.store;

import jp.co.sollevel.store.StringBasedDatabaseIndex;

public class NotesDatabaseIndex extends StringBasedDatabaseIndex{
	private static final long serialVersionUID = 1L;
	public NotesDatabaseIndex() {
		super();
	}
	public NotesDatabaseIndex(Object index) {
		super(index);
		
	}
}
