/*
 * Store contract for table-like data, reached through an account and a destination. Callers can
 * list folders, fetch the unique indexes or the full data set of a destination, and write a record
 * against a search formula. The two string parsers turn an oid string back into a folder or table
 * index record, so ids kept as text can be passed on as record objects.
 */
package jp.co.sollevel.store.db;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.user.IAccountData;

public interface IDBStore extends IStore {
	/**
	 * This is the only method here that declares a bare Exception, so callers must be ready for
	 * any checked exception from a write.
	 */
	public IObjectIndex write(IAccountData user, ISearchFormula fm, IRecordObject record) throws Exception;

	public FolderMetadata[] getFolders(IAccountData user, ISearchDestination dest)
		throws StoreNotFound, NoSuchRights, ServerDown, IncorrectStore,
		DataNotFound, IncorrectData, HandleException;

	public IRecordObject[] getUniqueIndexes(IAccountData user, ISearchDestination dest)
		throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
		DataNotFound, IncorrectData, HandleException;

	public IRecordObject[] getDataSet(IAccountData user, ISearchDestination dest)
			throws StoreNotFound, NoSuchRights, ServerDown, IncorrectStore,
			DataNotFound, IncorrectData, HandleException;

	public IRecordObject getFolderIndexFromString(String oid) throws IncorrectData;

	public IRecordObject getTableIndexFromString(String oid) throws IncorrectData;
}
