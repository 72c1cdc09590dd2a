/*
 * One document of a Notes database as a record: its UNID as oid (none for a new record) and its
 * items as a field map of item name to String, Integer, Double or Date.
 */
package jp.co.sollevel.eai.notes.store;

import java.util.HashMap;

import jp.co.sollevel.store.BasicRecordObject;

public class NotesDBFieldSet extends BasicRecordObject {
	private static final long serialVersionUID = 1L;

	public NotesDBFieldSet(String unid, HashMap<String, Object> fieldSet) {
		setOid(unid == null ? null : new NotesObjectIndex(unid));
		getFieldSet().putAll(fieldSet);
	}
}
