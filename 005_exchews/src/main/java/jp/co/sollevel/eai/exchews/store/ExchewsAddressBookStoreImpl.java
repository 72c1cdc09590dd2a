/*
 * Reads and searches address book entries from two back ends: Active Directory over LDAP, and the
 * Exchange contacts folder over EWS through the inherited base class. Each public read or search
 * call first loads the account data, then branches on the destination: a non-null database index
 * selects Active Directory, otherwise the folder index is used. Active Directory hits come back as
 * attribute maps, which populateAddressDTO turns into BasicAddressDTO objects. EWS contacts are
 * converted by ExchewsAddressDTO. getPresetDestination builds the two kinds of destination that
 * drive this branching.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

import jp.co.sollevel.common.ADTool;
import jp.co.sollevel.common.MailTool;
import jp.co.sollevel.eai.exchews.ews.EWSSearchCondition;
import jp.co.sollevel.eai.exchews.ews.EWSSearchOperator;
import jp.co.sollevel.eai.exchews.ews.EWSSearchType;
import jp.co.sollevel.eai.exchews.ews.EWS_CONTAINS_SearchConditionCollection;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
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
import jp.co.sollevel.store.ISearchCondition;
import jp.co.sollevel.store.ISearchConditionElement;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.ISearchType;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.pim.BasicAddressDTO;
import jp.co.sollevel.store.pim.IAddressBookStore;
import jp.co.sollevel.store.pim.IAddressDTO;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.IAccountData;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class ExchewsAddressBookStoreImpl extends EAIExchewsBase implements IAddressBookStore {
	/**
	 * Fixed store identity built from this class's name; getServiceInfo and getStoreID both return
	 * it.
	 */
	public final static IStoreID storeID = new SimpleStoreID(ExchewsAddressBookStoreImpl.class.getName());
	public final static String storeName = "Exchange EWS addressbook store";

	/**
	 * Item class string for contact items; it is not referenced anywhere in this class.
	 */
	protected final static String itemType = "IPM.Contact";
	
	/**
	 * Primary and secondary directory server addresses, copied from the service info in
	 * setAccountData and passed together to ADTool for every directory query.
	 */
	protected String adAddress;
	protected String adAddress2;

	public ExchewsAddressBookStoreImpl(){
		includeMimeContent = false;
	}
	
	@Override
	public IServiceInfo getServiceInfo() throws Exception {
		return new ExchewsServiceInfo(storeID, storeName);
	}
	
	/**
	 * The cast requires the account's service info to be an ExchewsServiceInfo, or it throws
	 * ClassCastException. The directory addresses are stored here before the base class takes the
	 * remaining account fields. EWS-only paths call super.setAccountData directly, so they leave
	 * these two fields untouched.
	 */
	@Override
	protected void setAccountData(IAccountData acc) throws HandleException{
		ExchewsServiceInfo si = (ExchewsServiceInfo)acc.getServiceInfo();
		adAddress = si.getAdAddress();
		adAddress2 = si.getAdAddress2();
		super.setAccountData(acc);
	}

	/**
	 * The base class is given item creation time as the date field for contacts.
	 */
	@Override
	protected UnindexedFieldURIType getDateField() {
		return UnindexedFieldURIType.ITEM_DATE_TIME_CREATED;
	}
	
	/**
	 * Every EWS operation that uses this target is aimed at the well-known contacts folder named
	 * by EAIExchewsBase.addressbookElement, not at a folder id from the caller.
	 */
	@Override
	protected TargetFolderIdType getTargetFolder(){
		TargetFolderIdType target = new TargetFolderIdType();
		DistinguishedFolderIdType id = new DistinguishedFolderIdType();
		id.setId(EAIExchewsBase.addressbookElement);
		target.setDistinguishedFolderId(id);
		return target;
	}

	@Override
	public IObjectIndex createNewAddressBookItem(IAccountData acc,
			ISearchDestination dest, IAddressDTO addressBookDTO)
			throws IncorrectStore, ServerDown, NoSuchRights, DataNotFound,
			IncorrectData, HandleException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void deleteAddressBookItem(IAccountData acc,
			ISearchDestination dest, IObjectIndex oid) throws ServerDown,
			NoSuchRights, DataNotFound, IncorrectData, HandleException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	/**
	 * Chooses the back end by destination. For Active Directory the oid index is treated as an
	 * account name and looked up exactly; the first hit is used. For EWS the oid index must be an
	 * ItemIdType and the fetched item must be a ContactItemType.
	 */
	@Override
	public IAddressDTO getAddressBookItem(IAccountData acc,
			ISearchDestination dest, IObjectIndex oid)
			throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound,
			DataNotFound, IncorrectData, HandleException {

		IAddressDTO l_objIAddressDTO = null;
		Log.debug("getAddressBookItem::oid="+oid);
		this.setAccountData(acc);

		if(dest.getDatabase() != null){
			// look up the AD account whose account name is the oid
			SearchConditionCollection conds = new SearchConditionCollection();
			// The account-name condition turns into the exact filter (sAMAccountName=value) in
			// searchUserFromActiveDirectory, so at most the matching accounts are returned, never
			// a wildcard set.
			AddressBookSearchCondition cond = new AddressBookSearchCondition(AddressBookSearchCondition.CONDITION.TYPE_ACCOUNTNAME, oid.getIndex().toString());
			conds.add(cond);
			
			List col = searchUserFromActiveDirectory(conds);
			if (col.size()==0){
				throw new DataNotFound("account that has sAMAAccountName="+oid.getIndex().toString()+" not found.");
			}
			
			l_objIAddressDTO = populateAddressDTO((HashMap)col.get(0));
		} else {
			ContactItemType contact = (ContactItemType)getItem(dest, (ItemIdType)oid.getIndex());
			ExchewsAddressDTO rc = null;
			try{
				rc = ExchewsAddressDTO.convertFromContactItemType(contact);
				l_objIAddressDTO = rc;
			}catch(HandleException he){
				throw he;
			}catch(Exception e){
				Log.error("address convert error", e);
				throw new HandleException(e);
			}
		}
		return l_objIAddressDTO;
	}

	@Override
	public IAddressDTO[] getAddressBookItems(IAccountData acc,
			ISearchDestination dest) throws IncorrectStore, ServerDown,
			NoSuchRights, StoreNotFound, DataNotFound, IncorrectData,
			HandleException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	/**
	 * The destination inside the formula picks the back end. The AD branch uses only the search
	 * conditions, while the EWS branch also uses the destination and the fields to fetch.
	 */
	@Override
	public IAddressDTO[] searchAddressBook(IAccountData acc,
			ISearchFormula conds) throws IncorrectStore, ServerDown,
			NoSuchRights, StoreNotFound, DataNotFound, IncorrectData,
			HandleException {
		
		if(conds.getDest().getDatabase() != null){
			Log.debug("search from active directory");
			return this.searchActiveDirectory(acc,conds.getSearchConditions());
		} else {
			return searchPersonalAddressbook(acc, conds);
		}
	}

	@Override
	public IObjectIndex updateAddressBookItem(IAccountData acc,
			ISearchDestination dest, IAddressDTO addressBookDTO)
			throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound,
			DataNotFound, IncorrectData, HandleException {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public void delete(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws Exception {
		throw new UnsupportedOperationException("not yet implemented");
	}

	@Override
	public IRecordObject[] getAllDatas(IAccountData acc,
			ISearchDestination dest) throws Exception {
		return getAddressBookItems(acc,dest);
	}

	/**
	 * Lists the subfolders under the folder in the destination. The destination must carry an
	 * ExchewsFolderIndex, and every subfolder returned must be a FolderType, or a
	 * ClassCastException is raised.
	 */
	@Override
	public FolderMetadata[] getFolderList(IAccountData acc,
			ISearchDestination dest) throws Exception {
		super.setAccountData(acc);
		ExchewsFolderIndex idx = (ExchewsFolderIndex)dest.getFolder();
		BaseFolderIdType src = (BaseFolderIdType)idx.getIndex();
		List folders = super.getAllSubFolders(src,0);
		
    	ArrayList rc = new ArrayList();
    	// The empty array only fixes the runtime type for toArray; the list then allocates a
    	// correctly sized array.
    	ExchewsFolderMetadata[] a = new ExchewsFolderMetadata[0];
    	for(BaseFolderType folder : (List<BaseFolderType>)folders){
    		rc.add(ExchewsFolderMetadata.convertFromEWSFolderType((FolderType)folder));
    	}

		return (FolderMetadata[])rc.toArray(a);
	}

	@Override
	public String getName() throws Exception {
		return storeName;
	}

	/**
	 * Returns a destination with exactly one index set, either the folder or the database. The
	 * null or non-null database index is what later read and search calls branch on. Any other
	 * type value raises IncorrectData. The account must be a PasswordBasedAccountDataImpl, or the
	 * cast fails.
	 */
	@Override
	public ISearchDestination getPresetDestination(IAccountData acc,
			int type) throws IncorrectData, HandleException {
		setAccountData((PasswordBasedAccountDataImpl)acc);
		
		IFolderIndex folder=null;
		IDatabaseIndex db=null;
		switch(type){
		case DEST_TYPE_DEFAULT_ADDRESSBOOK_FOLDER:
			// personal contacts folder
	    	DistinguishedFolderIdType src = 
	    		new DistinguishedFolderIdType();

	    	src.setId(EAIExchewsBase.addressbookElement);
	    	
			// populateFolder resolves the well-known folder id into metadata, and its oid is used
			// as the folder index.
			folder = (IFolderIndex)this.populateFolder(new ExchewsFolderIndex(src)).getOid();
			break;
		case DEST_TYPE_DEFAULT_SERVER_ADDRESSBOOK:
			// Active Directory
			db = (IDatabaseIndex)this.populateADDatabase().getOid();
			break;
		default:
			throw new IncorrectData("illegal folderType");
		}

		return new BasicSearchDestination(db,folder);
	}


    /**
     * Builds directory metadata for the primary AD server only. The index string combines a fixed
     * prefix with adAddress, and the same index is also put into the field set under "oid" so both
     * lookups agree.
     */
    protected DatabaseMetadata populateADDatabase(){
    	DatabaseMetadata db = new DatabaseMetadata();
    	db.setServerName(adAddress);
    	ExchewsDatabaseIndex index = new ExchewsDatabaseIndex("connector_exchews:ActiveDirectory."+adAddress);
    	db.setOid(index);
    	HashMap h = db.getFieldSet();
    	h.put("oid", index);
    	return db;
    }

	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData) throws Exception {
		return super.getServiceInfo(storeID, this.storeName, serviceData);
	}
	
	public IStoreID getStoreID() throws Exception{
		return storeID;
	}

	public IRecordObject read(IAccountData acc, ISearchDestination dest,
			IObjectIndex oid) throws Exception {
		return getAddressBookItem(acc, dest, oid);
	}

	public IRecordObject[] search(IAccountData acc, ISearchFormula conds)
			throws Exception {
		return searchAddressBook(acc, conds);
	}

	public IRecordObject[] searchByDate(IAccountData acc,
			ISearchDestination dest, Date date) throws Exception {
		throw new UnsupportedOperationException("not yet implemented");
	}

	public IObjectIndex write(IAccountData acc, ISearchDestination dest,
			IRecordObject data) throws Exception {
		throw new UnsupportedOperationException("not yet implemented");
	}
	
	/**
	 * Fills a DTO from one directory result map; absent attributes give null fields. The tid is
	 * the userPrincipalName with every '@' replaced by '.', so "a@b" becomes "a.b", and a missing
	 * name gives "". The oid holds the sAMAccountName.
	 */
	private IAddressDTO populateAddressDTO(HashMap<String,String> itemList) {
		IAddressDTO l_objIAddressDTO = new BasicAddressDTO();
		String tid = itemList.get("userPrincipalName");
		if(tid == null){tid = "";}
		l_objIAddressDTO.setTid(tid.replaceAll("@","."));
		l_objIAddressDTO.setOid(new ExchewsObjectIndex(itemList.get("sAMAccountName")));
		l_objIAddressDTO.setFirstName(itemList.get("givenName"));
		l_objIAddressDTO.setFamilyName(itemList.get("sn"));
		l_objIAddressDTO.setEmail(itemList.get("mail"));
		l_objIAddressDTO.setCompanyPhone(itemList.get("telephoneNumber"));
		l_objIAddressDTO.setHomePhone(itemList.get("homePhone"));
		l_objIAddressDTO.setMobilePhone(itemList.get("mobile"));
		l_objIAddressDTO.setCompanyName(itemList.get("company"));
		l_objIAddressDTO.setDisplayName(itemList.get("displayName"));
		Log.debug("displayName="+itemList.get("displayName"));
		String st = itemList.get("st");if(st==null){st="";}
		String l = itemList.get("l");if(l==null){l="";}
		String streetAddress = itemList.get("streetAddress");if(streetAddress==null){streetAddress="";}
		// The parts are joined with no separator, and missing ones count as empty: st "X", l "Y",
		// streetAddress "Z" give "XYZ", and only l "Y" gives "Y".
		l_objIAddressDTO.setCompanyAddress(st+l+streetAddress);
		return l_objIAddressDTO;
		
	}
	
	
	/**
	 * Requires exactly one condition, as enforced in searchUserFromActiveDirectory. A result that
	 * fails to convert is logged with its index and skipped, so one bad entry does not abort the
	 * whole search.
	 */
	private IAddressDTO[] searchActiveDirectory(IAccountData acc,SearchConditionCollection conds) throws IncorrectStore, ServerDown, NoSuchRights, StoreNotFound, DataNotFound, IncorrectData, HandleException {
		setAccountData(acc);
		
		List col = searchUserFromActiveDirectory(conds);

		int len = col.size();
		Log.debug("results(searchUserFromActiveDirectory):"+len);
		IAddressDTO[] l_IAddressDTOArray=new IAddressDTO[0];
		ArrayList ar = new ArrayList();
		for(int i=0;i<len;i++) {
			IAddressDTO dto = null;
			try {
				dto = populateAddressDTO((HashMap)col.get(i));
			}catch(Exception e) {
				Log.error("IAddressDTO populate error:Igunore address data no "+i,e);
				continue;
			}
			// Entries whose oid has a null index are dropped, so every returned DTO carries an
			// index usable by getAddressBookItem.
			if(dto.getOid().getIndex()!=null) {ar.add(dto);}
		}
		l_IAddressDTOArray = (IAddressDTO[])ar.toArray(l_IAddressDTOArray);
		return l_IAddressDTOArray;
	}

	// escapes LDAP filter special characters in a search value
	private static String escapeFilterValue(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Preconditions: the user id, password, primary AD address and domain must all be set by
	 * setAccountData first, and the collection must hold exactly one condition. Each result entry
	 * becomes a map from attribute id to one string value.
	 */
	protected List<HashMap<String,String>> searchUserFromActiveDirectory(SearchConditionCollection conds) throws NullPointerException,ServerDown,HandleException {
		if(this.userID == null){throw new NullPointerException("set userID first");}
		if(this.password == null){throw new NullPointerException("set password first");}
		if(this.adAddress == null){throw new NullPointerException("set adAddress first");}
		if(this.domain == null){throw new NullPointerException("set domain first");}
		if(conds.size()!=1){throw new IncorrectData("searchUserFromActiveDirectory accepts single condition only.");}

		ISearchConditionElement elem = null;
		ISearchCondition cond = null;
		String whereStr = "";
		Iterator it = conds.iterator();
		// Since the size check above guarantees one element, the loop leaves cond set to that
		// single condition.
		while(it.hasNext()){
			elem = (ISearchConditionElement) it.next();
			cond = (ISearchCondition) elem;
			Log.debug("condition:"+cond.getType()+":"+cond.getValue());
		}

		// Display name is a prefix match, the two name types are substring matches, and account
		// name is exact. For example, display-name value "Tan" gives " (displayName=Tan*) ".
		// TYPE_FIRSTNAME is matched against sn and TYPE_LASTNAME against givenName.
		if(cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME){
			whereStr = " (displayName=" + escapeFilterValue(cond.getValue()) + "*) ";
		} else if(cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME){
			whereStr = " (sn=*" + escapeFilterValue(cond.getValue()) +"*) ";
		} else if(cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_LASTNAME){
			whereStr = " (givenName=*" + escapeFilterValue(cond.getValue()) +"*) ";
		} else if(cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_ACCOUNTNAME){
			whereStr = " (sAMAccountName=" + escapeFilterValue(cond.getValue()) + ") ";
		} else {
			throw new HandleException("Illegal search type");
		}

		Log.debug("whereStr:"+whereStr);

		ADTool ad = new ADTool();
		NamingEnumeration results = null;
		ArrayList lists = new ArrayList();
		try {
			// Both server addresses and the domain go to ADTool along with the filter string; the
			// enumeration it returns is read to the end and closed before returning.
			results = ad.getUserDatas(userID,password,adAddress,adAddress2,domain,whereStr);		
			while (results.hasMoreElements()) {
				Log.debug("LOOP FIRST LINE");

				SearchResult aResult = (SearchResult)results.nextElement();
				Log.debug(
					"name: "+ aResult.getName()
				);
				Attributes attrs = aResult.getAttributes();
				NamingEnumeration e = attrs.getAll();
				HashMap list = new HashMap();

				Log.debug("loop IN");

				while (e.hasMoreElements()) {
					Attribute attr = (Attribute)e.nextElement();
					String strAttrID = attr.getID();
				   	Object obj = null;
				   	NamingEnumeration e2 = attr.getAll();
					String value="";
					// the last String value of the attribute wins
					while (e2.hasMoreElements()) {
				   		obj =  e2.nextElement();
					    Log.trace("class of object("+strAttrID+"):"+obj.getClass());
					    if(obj instanceof String){
					    	value = (String)obj;
					    }
				   	}
					Log.trace(strAttrID+": " + value);
					list.put(strAttrID,value);
				}
				
				Log.debug("loop OUT");

				lists.add(list);
				list=null;
				Log.debug("LOOP LAST LINE");
			}
			Log.debug("no of accounts:"+lists.size());
			results.close();
			return lists;
		}catch(AuthenticationException ae) {
			Log.error("searchUserFromActiveDirectory:Authentication failed("+ae.getMessage()+")",ae);
			throw new NoSuchRights("searchUserFromActiveDirectory:Authentication failed("+ae.getMessage()+")");
		}catch(Exception e) {
			Log.error("",e);
			throw new ServerDown(e.getMessage());
		}
	}
	
	 	
	/**
	 * Translates one AddressBookSearchCondition into a single EWS CONTAINS condition on a contact
	 * field. A null collection yields null, which is passed straight to the base search. The value
	 * must be a String, or the cast fails.
	 */
	protected SearchConditionCollection convertCondition(SearchConditionCollection searchConditions) throws IncorrectData {
		// for contact search
		// サーバ側のCONTAINSサーチを行うための検索文字列の作成を行う。

		// SearchConditionCollectionはConditionが一つのもの以外はエラーとする。
		if(searchConditions == null){
			return null;
		}
		if(searchConditions.size()!=1){
			throw new IncorrectData("convertCondition currently accepts single condition only.");
		}
		
		ISearchConditionElement cond = searchConditions.iterator().next();
		if(!(cond instanceof AddressBookSearchCondition)){
			throw new IncorrectData("convertCondition accepts AddressBookSearchCondition only.");
		}
		EWS_CONTAINS_SearchConditionCollection rc = new EWS_CONTAINS_SearchConditionCollection();

		AddressBookSearchCondition adc = (AddressBookSearchCondition)cond;

		ISearchType type = adc.getType();
		String value = (String)adc.getValue();
		UnindexedFieldURIType field = null;
		// The same field mapping as the directory search is used: first name searches the surname
		// and last name searches the given name. Account name has no contact field and is
		// rejected.
		if(AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME == type){
			field = UnindexedFieldURIType.CONTACTS_DISPLAY_NAME;
		} else if(AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME == type){
			field = UnindexedFieldURIType.CONTACTS_SURNAME;
		} else if(AddressBookSearchCondition.CONDITION.TYPE_LASTNAME == type){
			field = UnindexedFieldURIType.CONTACTS_GIVEN_NAME;
		} else if(AddressBookSearchCondition.CONDITION.TYPE_ACCOUNTNAME == type){
			throw new IncorrectData("CONTACT doesn't contain AccountName.");
		} 

		EWSSearchCondition ews = new EWSSearchCondition(field,
				EWSSearchType.TYPE_STRING, value, EWSSearchOperator.OP_CONTAINS);
		rc.add(ews);
		return rc;
	}


	/**
	 * Runs the EWS search on the destination with the converted condition, then converts each hit.
	 * The base class's own HandleException passes through unchanged, and other exceptions are
	 * wrapped.
	 */
	protected IAddressDTO[] searchPersonalAddressbook(
			IAccountData acc, ISearchFormula conds) throws HandleException {
		super.setAccountData(acc);
		
		IAddressDTO[] dtos = new IAddressDTO[0];
		
		List messages = new ArrayList();
		try{
			messages = super.search(conds.getDest(),
					conds.getFieldsToGet(),
					convertCondition(conds.getSearchConditions()));
		}catch(HandleException he){
			throw he;
		}catch(Exception e){
			Log.error("", e);
			throw new HandleException(e);
		}
    	ArrayList rc = new ArrayList();
    	// メール検索では、アドレスが異常なデータは返答させないようにする
    	MailTool tool = new MailTool();
    	// With null or blank addresses disallowed, contacts that have no email address fail
    	// checkAddressFormat and are left out of the result.
    	tool.setAllowNullOrBlankMailAddress(false);
    	
    	for(ItemType message : (List<ItemType>)messages){
    		try{
    			// Each hit is cast to ContactItemType. A non-contact item or a conversion failure
    			// throws, is logged at debug level, and only that item is skipped.
    			ExchewsAddressDTO dto = ExchewsAddressDTO.convertFromContactItemType((ContactItemType)message); 
    			MailAddress address = new MailAddress(dto.getEmail());
    			if(tool.checkAddressFormat(address)){
    				rc.add(dto);
    				if(message.isHasAttachments()){
    					
    				}
    			}
    		}catch(Exception e){
    			Log.debug("error on converting MessageType to ExchewsMailDTO. skip one data..", e);
    		}
    	}
    	return (IAddressDTO[])rc.toArray(dtos);
	}

}
