/*
 * Store contract for fetching one file object for an account, chosen by a destination and an
 * object index. Any failure surfaces as a plain Exception.
 */
package jp.co.sollevel.store.file;

import jp.co.sollevel.store.IFileObject;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.user.IAccountData;

public interface IFileStore extends IStore {
	public IFileObject getFile(IAccountData user, ISearchDestination dest,
			IObjectIndex oid) throws Exception;
}
