/*
 * Holds a search target as a database index plus a folder index, with a recursive flag that starts
 * false and changes only through setRecursive. Both indexes come from the constructor and can be
 * replaced later. Each setter stores the given value as is, null included.
 */
package jp.co.sollevel.store;

import jp.co.sollevel.exception.IncorrectData;

/**
 * フォルダとデータベースで指定する検索対象。
 */
public class BasicSearchDestination extends BasicRecordObject implements ISearchDestination {

	private static final long serialVersionUID = 1L;

	private IDatabaseIndex database;

	private IFolderIndex folder;

	private boolean recursive = false;

	public BasicSearchDestination(IDatabaseIndex db, IFolderIndex folder) {
		this.database = db;
		this.folder = folder;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public IFolderIndex getFolder() {
		return folder;
	}

	public void setFolder(IFolderIndex folder) throws IncorrectData {
		this.folder = folder;
	}

	public IDatabaseIndex getDatabase() {
		return database;
	}

	public void setDatabase(IDatabaseIndex dbIndex) throws IncorrectData {
		this.database = dbIndex;
	}
}
