/*
 * Store contract for an account's address-book entries: create, list, fetch, update, search and
 * delete IAddressDTO items in a destination. Create and update return the entry's object index,
 * which getAddressBookItem and deleteAddressBookItem take back to address a single entry. Search
 * takes a formula instead of a destination.
 */
package jp.co.sollevel.store.pim;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.user.IAccountData;

public interface IAddressBookStore extends IStore {
	/**
	 * Destination type codes for the user's default address-book folder and for the server address
	 * book. IMailStore gives the numbers 1 and 2 to other folders, so a code must be read against
	 * the store it is sent to.
	 */
	public static final int DEST_TYPE_DEFAULT_ADDRESSBOOK_FOLDER = 1;
	public static final int DEST_TYPE_DEFAULT_SERVER_ADDRESSBOOK = 2;

	public IObjectIndex createNewAddressBookItem(IAccountData user,
			ISearchDestination dest, IAddressDTO address)
			throws IncorrectStore, ServerDown, NoSuchRights, DataNotFound,
			IncorrectData, HandleException;

	public IAddressDTO[] getAddressBookItems(IAccountData user, ISearchDestination dest)
			throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound,
			DataNotFound, IncorrectData, HandleException;

	public IAddressDTO getAddressBookItem(IAccountData user, ISearchDestination dest,
			IObjectIndex oid) throws IncorrectStore, ServerDown,
			NoSuchRights, StoreNotFound, DataNotFound, IncorrectData,
			HandleException;

	public IObjectIndex updateAddressBookItem(IAccountData user,
			ISearchDestination dest, IAddressDTO address) throws IncorrectStore,
			ServerDown, NoSuchRights, StoreNotFound, DataNotFound,
			IncorrectData, HandleException;

	public IAddressDTO[] searchAddressBook(IAccountData user, ISearchFormula fm)
			throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound,
			DataNotFound, IncorrectData, HandleException;

	public void deleteAddressBookItem(IAccountData user, ISearchDestination dest, IObjectIndex oid)
			throws ServerDown, NoSuchRights, DataNotFound, IncorrectData,
			HandleException;
}
