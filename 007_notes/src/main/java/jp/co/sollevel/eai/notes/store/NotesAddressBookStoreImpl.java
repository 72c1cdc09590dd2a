/*
 * Exposes a Lotus Notes address book as an IAddressBookStore, turning Notes documents into address
 * DTOs. Each data method opens a session through the inherited initSession, reads a view or a
 * document by universal ID, and converts each document with populateIAddressDTO. It then releases
 * the Notes objects in a finally block before calling recycleObjects. Searches build full-text
 * queries from the formula's conditions and run an English query, adding a Japanese one when the
 * English results fall short of the cap. The merged results are then narrowed by name prefix and
 * suffix. The generic record-store methods near the end delegate to the address-book methods, and
 * creating and deleting entries are unsupported.
 */
package jp.co.sollevel.eai.notes.store;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.exception.UpdateFailed;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.IServiceInfoRawData;
import jp.co.sollevel.store.BasicSearchDestination;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.ISearchType;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SearchCondition;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.pim.IAddressBookStore;
import jp.co.sollevel.store.pim.IAddressDTO;
import jp.co.sollevel.store.pim.IAddressDTOComparator;
import jp.co.sollevel.user.IAccountData;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;

public class NotesAddressBookStoreImpl extends EAINotesBase implements
		IAddressBookStore {

	/**
	 * Store identity is the fully qualified class name, shared by every service info this class
	 * builds.
	 */
	public static final IStoreID storeID = new SimpleStoreID(
			NotesAddressBookStoreImpl.class.getName());
	public static final String storeName = "Notes Addressbook Store";

	public String getName() throws Exception {
		return storeName;
	}

	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData)
			throws Exception {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> fieldSet = serviceData.getFieldSet();
		NotesServiceInfo info = new NotesServiceInfo(storeID, storeName);
		// Only the "server" and "server2" fields are read; a missing key leaves that address unset
		// on the returned info.
		String serverAddress = (String) fieldSet.get("server");
		String serverAddress2 = (String) fieldSet.get("server2");
		if (serverAddress != null) {
			info.setServerAddress(serverAddress);
		}
		if (serverAddress2 != null) {
			info.setServerAddress2(serverAddress2);
		}
		return info;
	}

	public IServiceInfo getServiceInfo() throws Exception {
		
		return new NotesServiceInfo(storeID, storeName);
	}

	public IStoreID getStoreID() throws Exception {
		
		return storeID;
	}

	public IObjectIndex createNewAddressBookItem(IAccountData acc,
			ISearchDestination dest, IAddressDTO address) throws IncorrectStore,
			ServerDown, NoSuchRights, DataNotFound, IncorrectData,
			HandleException {

		throw new UnsupportedOperationException("not yet implemented");
	}

	public void deleteAddressBookItem(IAccountData acc,
			ISearchDestination dest, IObjectIndex oid) throws ServerDown,
			NoSuchRights, DataNotFound, IncorrectData, HandleException {

		throw new UnsupportedOperationException("not yet implemented");

	}

	/**
	 * Method Description: getAddressBookItem() fetches the information of a
	 * single contact in the class object.
	 * 
	 * @param IAccountData
	 *            acc
	 * @param IObjectIndex
	 *            oid
	 * @return IAddressDTO.
	 * @exception IncorrectStore
	 *                , ServerDown, NoSuchRights, StoreNotFound, DataNotFound,
	 *                IncorrectData, HandleException.
	 */
	public IAddressDTO getAddressBookItem(IAccountData acc,
			ISearchDestination dest, IObjectIndex oid) throws IncorrectStore,
			ServerDown, NoSuchRights, StoreNotFound, DataNotFound,
			IncorrectData, HandleException {
		IAddressDTO l_objIAddressDTO = null;
		Document l_docAddBook = null;
		// The session is opened before the try, so a failure in initSession propagates as its own
		// exception rather than being turned into DataNotFound.
		super
				.initSession((NotesAccountData) acc, dest.getDatabase());

		try {
			l_docAddBook = this.getDocumentByUNID(oid);
			l_objIAddressDTO = this.populateIAddressDTO(l_docAddBook);

		} catch (Exception e) {
			// Any failure while fetching or converting the document, a Notes error included, is
			// reported as DataNotFound without the original cause.
			throw new DataNotFound();
		} finally {
			// The document is recycled before recycleObjects runs; a NotesException from that
			// recycle is swallowed so it cannot replace the result or the exception already
			// thrown.
			try {
				if (l_docAddBook != null) {
					l_docAddBook.recycle();
				}
			} catch (NotesException e) {
		
			}
			super.recycleObjects();
		}

		return l_objIAddressDTO;

	}

	/**
	 * Chooses the DTO type from AltFullName: a null or empty value gives a plain NotesAddressDTO,
	 * and any other value gives a NotesDJXAddressDTO whose extra display name is the trimmed
	 * AltFullName. All remaining fields are copied the same way for both types.
	 */
	private IAddressDTO populateIAddressDTO(Document objDocAddBook)
			throws ServerDown, DataNotFound, IncorrectData {
		IAddressDTO l_objIAddressDTO = null;
		try {

			String altFullName = objDocAddBook.getItemValueString("AltFullName");

			if (altFullName == null || "".equals(altFullName)) {
				l_objIAddressDTO = new NotesAddressDTO();
			} else {
				NotesDJXAddressDTO djxDTO = new NotesDJXAddressDTO();
				djxDTO.setDjxDisplayName(trimDJXDisplayName(altFullName));
				l_objIAddressDTO = djxDTO;
			}

			// The universal ID serves both as the object index and as the tid.
			l_objIAddressDTO.setOid(new NotesObjectIndex(objDocAddBook
					.getUniversalID()));
			l_objIAddressDTO.setTid(objDocAddBook.getUniversalID());
			l_objIAddressDTO.setFirstName(objDocAddBook
					.getItemValueString("FirstName"));
			l_objIAddressDTO.setFamilyName(objDocAddBook
					.getItemValueString("LastName"));
			l_objIAddressDTO.setDisplayName(this
					.getAccountStringFromFullname(objDocAddBook
							.getItemValueString("FullName")));
			// Email joins the account string from FullName, "@" and MailDomain without checks, so
			// an empty MailDomain yields a value ending in "@".
			l_objIAddressDTO.setEmail(this.getAccountStringFromFullname(objDocAddBook
					.getItemValueString("FullName"))
					+ "@"
					+ objDocAddBook.getItemValueString("MailDomain"));
			l_objIAddressDTO.setCompanyPhone(objDocAddBook
					.getItemValueString("OfficePhoneNumber"));
			l_objIAddressDTO.setCompanyName(objDocAddBook
					.getItemValueString("CompanyName"));
			// The four office fields are concatenated with no separator, in state, city, street,
			// number order.
			l_objIAddressDTO.setCompanyAddress(objDocAddBook
					.getItemValueString("OfficeState")
					+ objDocAddBook.getItemValueString("OfficeCity")
					+ objDocAddBook.getItemValueString("OfficeStreetAddress")
					+ objDocAddBook.getItemValueString("OfficeNumber"));
			l_objIAddressDTO.setMobilePhone((objDocAddBook.getItemValueString("CellPhoneNumber")));
			l_objIAddressDTO.setHomePhone(objDocAddBook.getItemValueString("PhoneNumber"));

			return l_objIAddressDTO;
		} catch (NullPointerException l_nullExObj) {
			// A null document or null field value surfaces here as DataNotFound; Notes errors
			// become ServerDown carrying the Notes message text.
			throw new DataNotFound();
		} catch (NotesException l_notesExcepObj) {
			throw new ServerDown(l_notesExcepObj.text);
		}
	}

	/**
	 * メール表示用文字列をカットする
	 * 
	 * @return 表示用文字列
	 */
	private String trimDJXDisplayName(String djxDisplayName) {
		// Removes only the first occurrence of each of "CN=", "OU=" and "O=", in that order; for
		// example "CN=Taro/OU=Sales/O=Corp" becomes "Taro/Sales/Corp", while a second "OU=" part
		// would stay.
		djxDisplayName = djxDisplayName.replaceFirst("CN=", "");
		djxDisplayName = djxDisplayName.replaceFirst("OU=", "");
		djxDisplayName = djxDisplayName.replaceFirst("O=", "");
		return djxDisplayName;
	}
	
	/**
	 * Method Description: getAddressBookItems() fetches the information of all
	 * contacts in the class object.
	 * 
	 * @param IAccountData
	 *            acc
	 * @return IAddressDTO[].
	 * @exception IncorrectStore
	 *                , ServerDown, NoSuchRights, StoreNotFound, DataNotFound,
	 *                IncorrectData, HandleException.
	 */
	public IAddressDTO[] getAddressBookItems(IAccountData acc,
			ISearchDestination dest) throws IncorrectStore, ServerDown,
			NoSuchRights, StoreNotFound, DataNotFound, IncorrectData,
			HandleException

	{

		View l_objViewMailUsers = null;
		Document l_objDocAddBook = null;
		IAddressDTO[] l_objIAddressDTO = null;

		super.initSession((NotesAccountData) acc, dest.getDatabase());

		try {
			l_objViewMailUsers = this.getView(dest.getFolder());
			// The empty array only supplies the element type for toArray below.
			l_objIAddressDTO = new IAddressDTO[0];

			// Walks the view from first document to last, converting each one before
			// getNextDocument moves on, so an empty view gives an empty array.
			l_objDocAddBook = l_objViewMailUsers.getFirstDocument();
			ArrayList list = new ArrayList();
			while (l_objDocAddBook != null) {
				list.add(this.populateIAddressDTO(l_objDocAddBook));
				l_objDocAddBook = l_objViewMailUsers
						.getNextDocument(l_objDocAddBook);
			}
			l_objIAddressDTO = (IAddressDTO[]) list.toArray(l_objIAddressDTO);

			return l_objIAddressDTO;
		} catch (NullPointerException l_nullExObj) {
			// A NullPointerException with no view means the folder could not be opened, reported
			// as StoreNotFound naming the database index; otherwise it is DataNotFound.
			if (l_objViewMailUsers == null) {
				throw new StoreNotFound(dest.getDatabase().getIndex()
						.toString());
			} else {
				throw new DataNotFound();
			}
		} catch (NotesException l_notesExObj) {
			Log.debug("NotesException:" + l_notesExObj);
			// Notes errors are logged at debug level and rethrown as ServerDown naming the
			// account's configured server address.
			throw new ServerDown(acc.getServiceInfo().getServerAddress());
		} finally {
			try {
				if (l_objDocAddBook != null && l_objDocAddBook != null) {
					l_objDocAddBook.recycle();
					l_objViewMailUsers.recycle();
				}
			} catch (NotesException e) {
			
			}
			super.recycleObjects();
		}
	}

	/**
	 * Method Description: getAddressBookItemsByFTSearch() fetches the contacts
	 * matching a full-text search. The Japanese query is only run when the
	 * English query returns fewer than the maximum number of documents.
	 * 
	 * @param IAccountData
	 *            acc
	 * @return IAddressDTO[].
	 * @exception IncorrectStore
	 *                , ServerDown, NoSuchRights, StoreNotFound, DataNotFound,
	 *                IncorrectData, HandleException.
	 */
	public IAddressDTO[] getAddressBookItemsByFTSearch(IAccountData acc,
			ISearchDestination dest, String searchByEnglish,
			String searchByJapanese) throws IncorrectStore, ServerDown,
			NoSuchRights, StoreNotFound, DataNotFound, IncorrectData,
			HandleException {

		View l_objViewMailUsers = null;
		IAddressDTO[] l_objIAddressDTO = null;

		int maxDocs = 21;

		super.initSession((NotesAccountData) acc, dest.getDatabase());

		try {
			l_objViewMailUsers = this.getView(dest.getFolder());

			// The English query runs first and is capped at maxDocs. The Japanese query runs only
			// when the English set holds fewer entries than that cap, and its results go into the
			// same set. For example, 21 English entries skip the Japanese query, while 5 let it
			// run and the union can reach 26.
			Set addrSet = FTSearch(l_objViewMailUsers, searchByEnglish, maxDocs);

			if (addrSet.size() < maxDocs) {
				Set addrSetJ = FTSearch(l_objViewMailUsers, searchByJapanese,
						maxDocs);

				// When the English query was non-empty, the set compares by display name, so a
				// Japanese hit with a display name already present is not added again.
				addrSet.addAll(addrSetJ);
			}

			l_objIAddressDTO = new IAddressDTO[0];
			l_objIAddressDTO = (IAddressDTO[]) addrSet
					.toArray(l_objIAddressDTO);

		} catch (NullPointerException l_nullExObj) {
			if (l_objViewMailUsers == null) {
				throw new StoreNotFound(dest.getDatabase().getIndex()
						.toString());
			} else {
				throw new DataNotFound();
			}
		} catch (NotesException l_notesExObj) {
			Log.debug("NotesException:" + l_notesExObj);
			throw new ServerDown(acc.getServiceInfo().getServerAddress());
		} finally {
			try {
				if (l_objViewMailUsers != null) {
					l_objViewMailUsers.recycle();
				}
			} catch (NotesException e) {
		
			}
			super.recycleObjects();
		}

		return l_objIAddressDTO;
	}

	/**
	 * Returns an empty set for a null or blank query without touching the view. Otherwise it
	 * full-text searches the view with the trimmed query, limited to maxDocs documents, and walks
	 * the resulting documents into a set. That set is ordered and de-duplicated by
	 * IAddressDTOComparator on display name, so two contacts with the same display name count
	 * once.
	 */
	private Set<IAddressDTO> FTSearch(View view, String query, int maxDocs)
			throws NotesException, HandleException {

		if (query == null) {
			return new TreeSet<IAddressDTO>();
		}

		query = query.trim();
		if ("".equals(query)) {
			return new TreeSet<IAddressDTO>();
		}

		Document l_objDocAddBook = null;
		Set<IAddressDTO> addrSet = new TreeSet<IAddressDTO>(
				new IAddressDTOComparator(IAddressDTOComparator.DISPLAYNAME, false));

		try {

			view.FTSearch(query, maxDocs);

			l_objDocAddBook = view.getFirstDocument();
			while (l_objDocAddBook != null) {
				IAddressDTO l_objNotesAddressDTO = this
						.populateIAddressDTO(l_objDocAddBook);
				addrSet.add(l_objNotesAddressDTO);
				l_objDocAddBook = view.getNextDocument(l_objDocAddBook);
			}
			return addrSet;
		} catch (NotesException l_notesExObj) {
			throw l_notesExObj;
		} finally {

			// A document is still held here only when the loop stopped on an error; after a full
			// walk the variable is null. The view belongs to the caller and is not recycled here.
			if (l_objDocAddBook != null) {
				l_objDocAddBook.recycle();
			}

		}
	}

	/**
	 * Method Description: searchAddressBook() fetches the information of all
	 * contacts in the class object satisfying a particular set of conditions.
	 * 
	 * @param IAccountData
	 *            acc
	 * @param ISearchFormula
	 *            form
	 * @return IAddressDTO[].
	 * @exception IncorrectStore
	 *                , ServerDown, NoSuchRights, StoreNotFound, DataNotFound,
	 *                IncorrectData, HandleException.
	 */

	public IAddressDTO[] searchAddressBook(IAccountData acc,
			ISearchFormula form) throws IncorrectStore, ServerDown,
		NoSuchRights, StoreNotFound, DataNotFound, IncorrectData,
		HandleException {

		// Each name condition overwrites both search strings, so when several are given the last
		// one processed decides the queries. The prefix and suffix, however, are kept separately
		// from the first-name and last-name conditions.
		Iterator it = form.getSearchConditions().iterator();

		SearchCondition cond = null;
		ISearchType condType = null;
		String name = "";
		
		String searchByEnglish = "";
		String searchByJapanese = "";
		String prefix = "";
		String suffix = "";
		
		while (it.hasNext()) {
			cond = (SearchCondition)it.next();
			condType = cond.getType();

			// A first name matches names beginning with the value: "Ta" gives the English query
			// "Ta*" and the Japanese query "Ta", both in quotes, and becomes the narrowing prefix.
			if (condType == AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME) {
				name = (String)cond.getValue();
				searchByEnglish = "\"" + name + "*\"";
				searchByJapanese = "\"" + name + "\"";
				
				prefix = name;
			}

			// A display name matches anywhere in the English query ("*Ta*") and sets neither
			// prefix nor suffix.
			if (condType == AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME) {
				name = (String)cond.getValue();
				searchByEnglish = "\"*" + name + "*\"";
				searchByJapanese = "\"" + name + "\"";				
			}

			// A last name matches names ending with the value and becomes the narrowing suffix.
			if (condType == AddressBookSearchCondition.CONDITION.TYPE_LASTNAME) {
				name = (String)cond.getValue();
				searchByEnglish = "\"*" + name + "\"";
				searchByJapanese = "\"" + name + "\"";

				suffix = name;
			}
		}

		IAddressDTO[] addrs = this.getAddressBookItemsByFTSearch(acc,
				form.getDest(), searchByEnglish, searchByJapanese);

		// The empty prefix and suffix defaults match every display name, so with only a
		// display-name condition the narrowing keeps every NotesAddressDTO result.
		List ar = this.narrowAddressBookItems(addrs, prefix, suffix);
		addrs = new IAddressDTO[0];
		addrs = (IAddressDTO[]) ar.toArray(addrs);

		return addrs;
	}

	/**
	 * Keeps only entries that are NotesAddressDTO instances, subclasses included, whose display
	 * name starts with firstName and whose part before the first "/" ends with lastname. Other DTO
	 * types are dropped. For example, "Taro Yamada/Sales" passes for "Taro" and "Yamada".
	 */
	private List<IAddressDTO> narrowAddressBookItems(IAddressDTO[] addrs,
			String firstName, String lastname) {
		List<IAddressDTO> addressList = new ArrayList<IAddressDTO>();

		for (int i = 0; i < addrs.length; i++) {

			NotesAddressDTO addr = null;

			if (addrs[i] instanceof NotesAddressDTO) {
				addr = (NotesAddressDTO) addrs[i];

				if (addr.commonNameStartsWith(firstName)
						&& addr.commonNameEndsWith(lastname)) {

					addressList.add(addrs[i]);
				}
			}
		}
		return addressList;
	}

	/**
	 * Only FirstName and LastName are written back, and the other DTO fields are ignored. The
	 * document is saved and its universal ID is returned as a new index.
	 */
	public IObjectIndex updateAddressBookItem(IAccountData acc,
			ISearchDestination dest, IAddressDTO address) throws IncorrectStore,
			ServerDown, NoSuchRights, StoreNotFound, DataNotFound,
			IncorrectData, HandleException {

		Document l_docObj = null;
		IObjectIndex rc = null;

		super
				.initSession((NotesAccountData) acc, dest.getDatabase());

		try {	
			l_docObj = this.getDocumentByUNID(address.getOid());
			
			l_docObj.replaceItemValue("FirstName", address.getFirstName());
			l_docObj.replaceItemValue("LastName", address.getFamilyName());
			l_docObj.save();
			
			rc = new NotesObjectIndex(l_docObj.getUniversalID());
		} catch (NotesException l_notesExcepObj) {
			// A Notes error after the document was found is UpdateFailed; one raised while
			// fetching it is ServerDown.
			if (l_docObj != null && address != null) {
				throw new UpdateFailed();
			} else {
				throw new ServerDown(acc.getServiceInfo().getServerAddress());
			}
		} catch (NullPointerException l_objNullPointerException) {
			// A NullPointerException after the document was found means the address data could not
			// be used, reported as IncorrectData; a null document means the entry was not found.
			if (l_docObj != null) {
				throw new IncorrectData("Invalid Details to Update Address Book!");
			} else {
				throw new DataNotFound();
			}
		} finally {
			try {
				if (l_docObj != null) {
					l_docObj.recycle();
				}
			} catch (NotesException e) {
			
			}
			super.recycleObjects();
		}
		return rc;
	}

	@Override
	protected String getElmentName() {
		return null;
	}

	/**
	 * The generic record-store entry points delegate to the address-book methods, so they share
	 * the same session handling and exception mapping.
	 */
	public void delete(IAccountData acc, ISearchDestination dest,
			IObjectIndex oid) throws Exception {
		this.deleteAddressBookItem(acc, dest, oid);

	}

	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest)
			throws Exception {

		return this.getAddressBookItems(acc, dest);
	}

	public FolderMetadata[] getFolderList(IAccountData acc,
			ISearchDestination dest) throws Exception {
		throw new UnsupportedOperationException(
				"get folder list on NotesAddressBook not supported.");
	}

	public IRecordObject read(IAccountData acc, ISearchDestination dest,
			IObjectIndex oid) throws Exception {

		return this.getAddressBookItem(acc, dest, oid);
	}

	public IRecordObject[] search(IAccountData acc, ISearchFormula form)
			throws Exception {
		return this.searchAddressBook(acc, form);
	}

	public IRecordObject[] searchByDate(IAccountData acc,
			ISearchDestination dest, Date searchDate) throws Exception {
		throw new UnsupportedOperationException(
				"searchByDate on NotesAddressBook not supported.");
	}

	public IObjectIndex write(IAccountData acc, ISearchDestination dest,
			IRecordObject address) throws Exception {
		IObjectIndex rc = null;

		// isNew chooses between creation and update; creation throws
		// UnsupportedOperationException.
		if (address.isNew()) {
			rc = this.createNewAddressBookItem(acc, dest,
					(IAddressDTO) address);
		} else {
			rc = this.updateAddressBookItem(acc, dest, (IAddressDTO) address);
		}
		
		return rc;
	}

	public ISearchDestination getPresetDestination(IAccountData acc, int type)
			throws IncorrectData, HandleException {
		IFolderIndex folder = null;
		IDatabaseIndex db = null;
		// The personal case needs a session to find the user's file path, while the directory case
		// uses fixed names without opening one. Any other type leaves both the database and the
		// folder null, and they are passed on like that into the destination.
		switch (type) {
		case DEST_TYPE_DEFAULT_ADDRESSBOOK_FOLDER:
			// the user's own database
			super.initSession((NotesAccountData) acc);
			db = new NotesDatabaseIndex(super.getFilePath());
			folder = new NotesFolderIndex("($PeopleGroupsFlat)");
			break;
		case DEST_TYPE_DEFAULT_SERVER_ADDRESSBOOK:
			// the directory database
			db = new NotesDatabaseIndex("names.nsf");
			folder = new NotesFolderIndex("Mail Users");
			break;
		}

		return new BasicSearchDestination(db, folder);
	}
}
