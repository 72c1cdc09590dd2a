/*
 * Object index keyed by a string; both constructors hand off unchanged to the inherited
 * string-based object index.
 */
package jp.co.sollevel.eai.notes.store;

import jp.co.sollevel.store.StringBasedObjectIndex;

public class NotesObjectIndex extends StringBasedObjectIndex {

	private static final long serialVersionUID = 1L;
	
	public NotesObjectIndex() {
		super();
	}

	public NotesObjectIndex(Object index) {
		super(index);
	}

}
