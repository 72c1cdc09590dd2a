/*
 * Exposes an Exchange address book as an IAddressBookStore, reading either the user's personal
 * contacts folder through WebDAV property queries on the base class or user entries from Active
 * Directory. Each public operation first stores the caller's account on the base class and then
 * picks the source: a search destination with a database index means Active Directory, one without
 * means the personal folder. getPresetDestination builds destinations in exactly those two shapes.
 * Raw results arrive as maps of property values and are turned into BasicAddressDTO objects by one
 * converter for each source. The generic IRecordObject methods near the end forward to the
 * address-book methods, and write chooses create or update from the record's isNew flag.
 */
package jp.co.sollevel.eai.exch2k.store;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jp.co.sollevel.eai.exch2k.dav.DavSearchCondition;
import jp.co.sollevel.eai.exch2k.dav.DavSearchOperator;
import jp.co.sollevel.eai.exch2k.dav.DavSearchType;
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
import jp.co.sollevel.store.DatabaseMetadata;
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
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.pim.BasicAddressDTO;
import jp.co.sollevel.store.pim.IAddressBookStore;
import jp.co.sollevel.store.pim.IAddressDTO;
import jp.co.sollevel.user.IAccountData;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class Exch2kAddressBookStoreImpl extends EAIExch2kBase implements IAddressBookStore {

	/**
	 * Name of the personal contacts folder. It is used as a folder index, matched
	 * case-insensitively against the destination folder in searchAddressBook, and returned by
	 * getElmentName.
	 */
	private static final String DEFAULT_EXCHANGE_ADDRESSBOOK_PATH_ELEMENT = "連絡先";

	/**
	 * Prebuilt folder index for the personal folder, handed to populateFolder when
	 * getPresetDestination resolves the default address book destination.
	 */
	private IFolderIndex addressBookElement = new Exch2kFolderIndex(DEFAULT_EXCHANGE_ADDRESSBOOK_PATH_ELEMENT);

	/**
	 * Built from this class's name and shared by getStoreID and both getServiceInfo overloads, so
	 * every service info this store reports carries the same id.
	 */
	static public final IStoreID storeID = new SimpleStoreID(Exch2kAddressBookStoreImpl.class.getName());

	static public final String storeName = "Exchange2K address book store";

	/**
	 * DAV properties requested for every personal-folder query. The static block fills it once, in
	 * the order documented above populateAddressDTO.
	 */
	protected static final Vector<String> fList;

	
	static {
		fList = new Vector<String>();
		fList.add("DAV:id");
		fList.add("DAV:href");
		fList.add("DAV:displayname");
		fList.add("urn:schemas:httpmail:subject");
		fList.add("urn:schemas:contacts:fileas");
		fList.add("urn:schemas:contacts:account");
		fList.add("urn:schemas:contacts:sn");
		fList.add("urn:schemas:contacts:givenName");
		fList.add("urn:schemas:contacts:email1");
		fList.add("urn:schemas:contacts:email2");
		fList.add("urn:schemas:contacts:email3");
		fList.add("urn:schemas:contacts:telephoneNumber");
		fList.add("urn:schemas:contacts:homePhone");
		fList.add("urn:schemas:contacts:mobile");
		fList.add("urn:schemas:contacts:o");
		fList.add("urn:schemas:contacts:workaddress");
	}

	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData) throws Exception {
		return super.getServiceInfo(storeID, Exch2kAddressBookStoreImpl.storeName, serviceData);
	}

	public String getName() throws Exception {
		return Exch2kAddressBookStoreImpl.storeName;
	}

	public IServiceInfo getServiceInfo() throws Exception {
		return new Exch2kServiceInfo(storeID, Exch2kAddressBookStoreImpl.storeName);
	}
		
	public IStoreID getStoreID() throws Exception {
		return storeID;
	}

	//	
	// private helpers
	//	

	//	
	// usual address book
	//	

	/**
	 * <PRE>
	 *              ValueList[0]:DAV:id
	 *              ValueList[1]:DAV:href
	 *              ValueList[2]:DAV:displayname
	 *              ValueList[3]:urn:schemas:httpmail:subject
	 *              ValueList[4]:urn:schemas:contacts:fileas
	 *              ValueList[5]:urn:schemas:contacts:account
	 *              ValueList[6]:urn:schemas:contacts:sn
	 *              ValueList[7]:urn:schemas:contacts:givenName
	 *              ValueList[8]:urn:schemas:contacts:email1
	 *              ValueList[9]:urn:schemas:contacts:email2
	 *              ValueList[10]:urn:schemas:contacts:email3
	 *              ValueList[11]:urn:schemas:contacts:telephoneNumber
	 *              ValueList[12]:urn:schemas:contacts:homePhone
	 *              ValueList[13]:urn:schemas:contacts:mobile
	 *              ValueList[14]:urn:schemas:contacts:o
	 *              ValueList[15]:urn:schemas:contacts:workaddress
	 * </PRE>
	 */
	private IAddressDTO populateAddressDTO(HashMap<String, ?> itemList) {
		// Values are looked up by the short form of each requested property, such as "sn" for
		// urn:schemas:contacts:sn. A missing key gives null, which is passed straight to the
		// setter. A non-String value makes the cast throw, which the search methods catch and
		// skip.
		IAddressDTO addressDto = new BasicAddressDTO();
		// id (not use now)
		addressDto.setTid((String) itemList.get("id"));
		// href
		addressDto.setOid(new Exch2kObjectIndex(itemList.get("href")));		
		// givenName
		addressDto.setFirstName((String) itemList.get("givenName"));
		// sn
		addressDto.setFamilyName((String) itemList.get("sn"));
		// fileas
		String displayName = (String) itemList.get("fileas");
		// The fileas value is preferred for the display name. For example, with fileas absent and
		// displayname "Sato", the DTO gets "Sato"; if both are absent it gets null.
		if(displayName == null) {
			displayName = (String) itemList.get("displayname");
		}
		Log.debug("displayName=["+displayName+"]");
		addressDto.setDisplayName(displayName);
		// email
		String email = null;
        // Collects the non-null addresses of email1, email2 and email3 in that order, so the SMTP
        // scan below checks them in that order.
        Vector v = new Vector();
		email = (String) itemList.get("email1");
		if (email != null) {
            v.add(email);
		}
		email = (String) itemList.get("email2");
		if (email != null) {
            v.add(email);
		}
		email = (String) itemList.get("email3");
		if (email != null) {
            v.add(email);
		}
		// default is email1, but the first "SMTP:" address wins
		email = (String) itemList.get("email1");
        int count = v.size();
        for (int i = 0; i < count; i++) {
        	String tmp = (String) v.get(i);
        	if (tmp.startsWith("SMTP:")) {
        		email = tmp.substring(5);
        		break;
        	}
        }
		addressDto.setEmail(email);
		// telephoneNumber
		addressDto.setCompanyPhone((String) itemList.get("telephoneNumber"));
		// homePhone
		addressDto.setHomePhone((String) itemList.get("homePhone"));
		// mobile
		addressDto.setMobilePhone((String) itemList.get("mobile"));
		// o
		addressDto.setCompanyName((String) itemList.get("o"));
		// workaddress
		addressDto.setCompanyAddress((String) itemList.get("workaddress"));
		return addressDto;
	}

	//	
	// active directory
	//	

	/**
	 * convert active directory search result to IAddressDTO
	 */
	private IAddressDTO populateADAddressDTO(HashMap<String, String> itemList) {
		// Keys here are Active Directory attribute names, unlike the short DAV names used by
		// populateAddressDTO.
		IAddressDTO addressDto = new BasicAddressDTO();
		// id from user principal name
		String tid = itemList.get("userPrincipalName");
		if(tid == null) tid = "";
		// A missing userPrincipalName becomes "" so replaceAll cannot fail on null. Every "@" is
		// replaced by ".", so "a@b" becomes "a.b".
		addressDto.setTid(tid.replaceAll("@", "."));
		// sAMAacount Name
		addressDto.setOid(new Exch2kObjectIndex(itemList.get("sAMAccountName")));
		// first name
		addressDto.setFirstName(itemList.get("givenName"));
		// last name
		addressDto.setFamilyName(itemList.get("sn"));
		// email
		addressDto.setEmail(itemList.get("mail"));
		// telephone number
		addressDto.setCompanyPhone(itemList.get("telephoneNumber"));
		// home phone
		addressDto.setHomePhone(itemList.get("homePhone"));
		// mobile
		addressDto.setMobilePhone(itemList.get("mobile"));
		// company name
		addressDto.setCompanyName(itemList.get("company"));
		// display name
		addressDto.setDisplayName(itemList.get("displayName"));
		Log.debug("displayName="+itemList.get("displayName"));
		// company address
		String st = itemList.get("st");
		if(st == null) st = "";
		String l = itemList.get("l");
		if(l == null) l = "";
		String streetAddress = itemList.get("streetAddress");
		if(streetAddress == null) streetAddress = "";
		// The three parts are joined with no separator, and any null part counts as empty. For
		// example, st "X", l null and streetAddress "Y" give "XY".
		addressDto.setCompanyAddress(st + l + streetAddress);

		return addressDto;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.sollevel.store.pim.IAddressBookStore#createNewAddressBookItem(jp.co.sollevel.user.IAccountData, jp.co.sollevel.store.ISearchDestination,
	 * jp.co.sollevel.store.pim.IAddressDTO)
	 */
	public IObjectIndex createNewAddressBookItem(IAccountData acc, ISearchDestination dest, IAddressDTO IAddressDTO) throws IncorrectStore, ServerDown, NoSuchRights, DataNotFound, IncorrectData, HandleException {
		throw new HandleException("not yet implemented");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.sollevel.store.pim.IAddressBookStore#getAddressBookItems(jp.co.sollevel.user.IAccountData, jp.co.sollevel.store.ISearchDestination)
	 */
	public IAddressDTO[] getAddressBookItems(IAccountData acc, ISearchDestination dest) throws IncorrectData, StoreNotFound, NoSuchRights, ServerDown, DataNotFound, IncorrectStore, HandleException {
		// The account must be a PasswordBasedAccountDataImpl or the cast throws ClassCastException
		// before any lookup.
		setAccountData((PasswordBasedAccountDataImpl) acc);
		
		// ActiveDirectoryからの全件取得は未対応。それ以外は個人アドレス帳（ローカル）からデータ取得
		if (dest.getDatabase() != null) {
			// Listing every entry is refused for Active Directory destinations; only the personal
			// folder can be listed in full.
			throw new HandleException("get all datas from ActiveDirectory is not supported.");
		} else {
			// Lists the whole personal contacts folder with the default fields. Each element is
			// expected to be a HashMap of property values.
			Vector col = super.getList(getDefaultUserAddressBook(), getDefaultFieldList());
			int len = col.size();
			// The result has one slot per listed item. Unlike the search methods, a conversion
			// error here is not skipped and propagates to the caller.
			IAddressDTO[] result = new IAddressDTO[len];
			for (int i = 0; i < len; i++) {
				result[i] = populateAddressDTO((HashMap) col.elementAt(i));
			}
			return result;
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.sollevel.store.pim.IAddressBookStore#getAddressBookItem(jp.co.sollevel.user.IAccountData, jp.co.sollevel.store.ISearchDestination,
	 * jp.co.sollevel.store.IObjectIndex)
	 */
	public IAddressDTO getAddressBookItem(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectStore, IncorrectData, HandleException {
		IAddressDTO addressDto = null;
		
		Log.debug("getAddressBookItem::oid="+oid);
		setAccountData((PasswordBasedAccountDataImpl) acc);

		// get addresse item , get destination
		if (dest.getDatabase() != null) {
			// search from ActiveDirectory
			SearchConditionCollection conds = new SearchConditionCollection();
			// The object's index string is taken as an account name, matching what
			// populateADAddressDTO stores as the index.
			AddressBookSearchCondition cond = new AddressBookSearchCondition(AddressBookSearchCondition.CONDITION.TYPE_ACCOUNTNAME, oid.getIndex().toString());
			conds.add(cond);
			List col = searchUserFromActiveDirectory(conds);
			// With no match, DataNotFound is thrown. With several matches, only the first is
			// converted.
			if(col.size() == 0) {
				throw new DataNotFound("account that has sAMAAccountName=" + oid.getIndex().toString() + " not found.");
			}
			addressDto = populateADAddressDTO((HashMap<String, String>)col.get(0));
		} else {
			// from SearchDestination folder
			// get DAV props
			HashMap addr = super.getProps(oid.getIndex().toString(), getDefaultFieldList());
			addressDto = populateAddressDTO(addr);
		}
		return addressDto;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.sollevel.store.pim.IAddressBookStore#updateAddressBookItem(jp.co.sollevel.user.IAccountData, jp.co.sollevel.store.ISearchDestination,
	 * jp.co.sollevel.store.pim.IAddressDTO)
	 */
	public IObjectIndex updateAddressBookItem(IAccountData acc, ISearchDestination dest, IAddressDTO IAddressDTOObj) throws NoSuchRights, ServerDown, DataNotFound, IncorrectStore, IncorrectData, UpdateFailed, HandleException {
		setAccountData((PasswordBasedAccountDataImpl) acc);
		throw new UnsupportedOperationException("not yet implemented");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.sollevel.store.pim.IAddressBookStore#deleteAddressBookItem(jp.co.sollevel.user.IAccountData, jp.co.sollevel.store.ISearchDestination,
	 * jp.co.sollevel.store.IObjectIndex)
	 */
	public void deleteAddressBookItem(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData, HandleException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.sollevel.store.pim.IAddressBookStore#searchAddressBook(jp.co.sollevel.user.IAccountData, jp.co.sollevel.store.ISearchFormula)
	 */
	public IAddressDTO[] searchAddressBook(IAccountData acc, ISearchFormula conds) throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound, DataNotFound, IncorrectData, HandleException {
		// Chooses the source from the destination: a database index means Active Directory,
		// otherwise the folder index must equal the personal folder name.
		if (conds.getDest().getDatabase() != null) {
			// search from ActiveDirectory
			Log.debug("search from active directory");
			return searchActiveDirectory(acc, conds.getSearchConditions());
		} else if (DEFAULT_EXCHANGE_ADDRESSBOOK_PATH_ELEMENT.equalsIgnoreCase(conds.getDest().getFolder().getIndex().toString())) {
			// search from personal address book
			Log.debug("search from personal address book");
			return searchPersonalAddressbook(acc, DEFAULT_EXCHANGE_ADDRESSBOOK_PATH_ELEMENT, conds.getSearchConditions());
		} else {
			// Any other folder is rejected, so only the one personal contacts folder can be
			// searched this way.
			throw new HandleException("Illegal strDBName");
		}
	}

	/**
	 * search from activedirectory
	 */
	private IAddressDTO[] searchActiveDirectory(IAccountData acc, SearchConditionCollection conds) throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound, DataNotFound, IncorrectData, HandleException {
		setAccountData((PasswordBasedAccountDataImpl) acc);
		// get matching account list
		List col = searchUserFromActiveDirectory(conds);
		// populata result
		int len = col.size();
		Log.debug("results(searchUserFromActiveDirectory):" + len);
		// The zero-length array only gives toArray its element type; toArray returns a new array
		// sized to the surviving entries.
		IAddressDTO[] result = new IAddressDTO[0];
		ArrayList list = new ArrayList();
		for (int i = 0; i < len; i++) {
			IAddressDTO dto = null;
			// An entry that fails conversion is logged by its raw position and skipped, so the
			// result can be shorter than the match count.
			try{
				dto = populateADAddressDTO((HashMap<String, String>) col.get(i));
			}catch(Exception e){
				Log.error("IAddressDTO populate error:Igunore address data no "+i, e);
				continue;
			}			
			list.add(dto);
		}
		// create result object
		result =  (IAddressDTO[]) list.toArray(result);
		return result;
	}

	/**
	 * search from personal address book
	 */
	private IAddressDTO[] searchPersonalAddressbook(IAccountData acc, String strDBName, SearchConditionCollection conds) throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound, DataNotFound, IncorrectData, HandleException {
		setAccountData((PasswordBasedAccountDataImpl) acc);
		// The folder name is passed as given, together with the shared default field list and the
		// caller's conditions.
		Vector col = super.search(strDBName, getDefaultFieldList(), conds);
		// populata result
		int len = col.size();
		IAddressDTO[] result = new IAddressDTO[0];
		ArrayList list = new ArrayList();
		for (int i = 0; i < len; i++) {
			IAddressDTO dto = null;
			try{
				dto = populateAddressDTO((HashMap<String, String>) col.elementAt(i));
			}catch(Exception e){
				Log.error("IAddressDTO populate error:Igunore address data no "+i, e);
				continue;
			}
			list.add(dto);
		}
		// Same shape as the Active Directory path: items that failed conversion are left out, and
		// the array is sized to the rest.
		result =  (IAddressDTO[]) list.toArray(result);
		return result;	
	}

	@Override
	protected DavSearchCondition convertCondition(SearchCondition src) throws HandleException {
		// Maps the display-name, first-name and last-name condition types to DAV contact
		// properties and always compares them as strings with the forward-like operator. For
		// example, TYPE_LASTNAME with value "Tan" becomes a condition on urn:schemas:contacts:sn
		// with value "Tan". Any other type, including TYPE_ACCOUNTNAME, throws HandleException.
		ISearchType cond = src.getType();
		DavSearchType type = DavSearchType.TYPE_STRING;
		String name = null;
		if (cond == AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME) {
			name = "urn:schemas:contacts:fileas";
		} else if (cond == AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME) {
			name = "urn:schemas:contacts:givenName";
		} else if (cond == AddressBookSearchCondition.CONDITION.TYPE_LASTNAME) {
			name = "urn:schemas:contacts:sn";
		} else {
			throw new HandleException("Condition type not supported");
		}
		DavSearchCondition dst = new DavSearchCondition(name, type, src.getValue(), DavSearchOperator.OP_FORWARD_LIKE);
		return dst;
	}

	/**
	 * Returns the shared static vector itself, not a copy, so a caller that changes it changes the
	 * fields of every later query.
	 */
	protected static Vector<String> getDefaultFieldList() {
		return fList;
	}

	/**
	 * Builds a new folder index on each call, unlike the addressBookElement field, which is
	 * reused.
	 */
	protected IFolderIndex getDefaultUserAddressBook() {
		return new Exch2kFolderIndex(DEFAULT_EXCHANGE_ADDRESSBOOK_PATH_ELEMENT);
	}

	public void delete(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws Exception {
		// Forwards to deleteAddressBookItem with the same arguments.
		deleteAddressBookItem(acc, dest, oid);
	}

	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest) throws Exception {
		// Inherits getAddressBookItems' behaviour, including its refusal of Active Directory
		// destinations.
		return getAddressBookItems(acc, dest);
	}

	public FolderMetadata[] getFolderList(IAccountData acc, ISearchDestination dest) throws Exception {
		throw new UnsupportedOperationException("get folder list on NotesAddressBook not supported.");
	}

	public IRecordObject read(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws Exception {
		// Forwards to getAddressBookItem, so the destination decides between Active Directory and
		// the personal folder.
		return getAddressBookItem(acc, dest, oid);
	}

	public IRecordObject[] search(IAccountData acc, ISearchFormula conds) throws Exception {
		// Forwards to searchAddressBook with the same formula.
		return searchAddressBook(acc, conds);
	}

	public IRecordObject[] searchByDate(IAccountData acc, ISearchDestination dest, Date searchDate) throws Exception {
		throw new UnsupportedOperationException("searchByDate on NotesAddressBook not supported.");
	}

	public IObjectIndex write(IAccountData acc, ISearchDestination dest, IRecordObject address) throws Exception {
		IObjectIndex rc = null;
		// New records go to create and existing ones to update. The record must be an IAddressDTO
		// or the cast throws.
		if (address.isNew()) {
			rc = createNewAddressBookItem(acc, dest, (IAddressDTO) address);
		} else {
			rc = updateAddressBookItem(acc, dest, (IAddressDTO) address);
		}
		return rc;
	}

	public ISearchDestination getPresetDestination(IAccountData acc, int type) throws IncorrectData, HandleException {
		// Stores the account first so that the folder or database lookup below runs for this user.
		super.setAccountData((PasswordBasedAccountDataImpl) acc);
		IFolderIndex folder = null;
		IDatabaseIndex db = null;
		switch (type) {
		// Only the folder is set and the database stays null, so later calls treat this
		// destination as the personal folder.
		case DEST_TYPE_DEFAULT_ADDRESSBOOK_FOLDER:
			// personal address book
			folder = (IFolderIndex) populateFolder(addressBookElement).getOid();
			break;
		// Only the database is set, which makes getDatabase() non-null and routes later calls to
		// Active Directory.
		case DEST_TYPE_DEFAULT_SERVER_ADDRESSBOOK:
			// active directory
			db = (IDatabaseIndex) populateADDatabase().getOid();
			break;
		default:
			// Any type other than the two presets is rejected with IncorrectData.
			throw new IncorrectData("illegal folderType");
		}
		return new BasicSearchDestination(db, folder);
	}

	public DatabaseMetadata populateADDatabase() {
		DatabaseMetadata db = new DatabaseMetadata();
		db.setServerName(super.getAdAddress());
		// The index is a fixed prefix plus the Active Directory address. For example, address
		// "ad1" gives "connector_exch2k:ActiveDirectory.ad1".
		Exch2kDatabaseIndex index = new Exch2kDatabaseIndex("connector_exch2k:ActiveDirectory." + super.getAdAddress());
		db.setOid(index);
		HashMap fieldSet = db.getFieldSet();
		// The same index object is also stored in the metadata's field set under "oid".
		fieldSet.put("oid", index);
		return db;
	}

	@Override
	protected String getElmentName() {
		return DEFAULT_EXCHANGE_ADDRESSBOOK_PATH_ELEMENT;
	}
}
