/*
 * Implements a schedule store that reads, searches, creates, updates and deletes calendar items on
 * a WebDAV mail server, using request helpers inherited from EAIExch2kBase. Each operation that
 * reaches the server first installs the caller's account on the base instance, because the
 * inherited helpers act on that stored account. Reads come back from the base as property maps,
 * which populateScheduleDTO turns into Exch2kScheduleDTO objects. Writes go the other way:
 * populateHashtable builds the property table that the base saves at an item URL.
 * populateMessageFile gives the base a MIME text whose body is an iCalendar event.
 */
package jp.co.sollevel.eai.exch2k.store;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import jp.co.sollevel.eai.exch2k.dav.DavSearchCondition;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.DeleteFailed;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.SearchConditionFailed;
import jp.co.sollevel.exception.ServerDown;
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
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.client.ScheduleSearchCondition;
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.IScheduleStore;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.IAccountData;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

import org.apache.commons.httpclient.HttpStatus;

public class Exch2kScheduleStoreImpl extends EAIExch2kBase implements IScheduleStore {

	/**
	 * Path element of the default schedule folder. It is wrapped in scheduleElement, which every
	 * folder-level query uses when the caller names no folder.
	 */
	private static final String DEFAULT_EXCHANGE_SCHEDULE_PATH_ELEMENT = "予定表";
	private IFolderIndex scheduleElement = new Exch2kFolderIndex(DEFAULT_EXCHANGE_SCHEDULE_PATH_ELEMENT);
	/**
	 * Folder name that getElmentName reports to the base class. createNewSchedule also uses it as
	 * the folder part of a new item's URL, so it must match the path held by scheduleElement.
	 */
	protected static final String elmentName = "予定表";

	/**
	 * デフォルトコンストラクタ
	 */
	public Exch2kScheduleStoreImpl() {
		super();
	}
	
	/**
	 * ストア名称取得
	 * @return String :  ストア名称
	 */
	public String getName() throws Exception{
		return this.storeName;
	}
	
	/**
	 * ServiceInfo オブジェクト取得
	 * @return IServiceInfo : ServiceInfo オブジェクト
	 */
	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData) throws Exception{ 
		return super.getServiceInfo(this.storeID, this.storeName, serviceData);
	}
	
	/**
	 * ServiceInfo オブジェクト取得
	 * @return IServiceInfo : ServiceInfo オブジェクト
	 */
	public IServiceInfo getServiceInfo() throws Exception{ 
		return new Exch2kServiceInfo(this.storeID, this.storeName);
	}

	/**
	 * ストアIDを取得する
	 * @return IStoreID : ストアID
	 */
	public IStoreID getStoreID() throws Exception{
		return this.storeID;
	}
	
	
	/**
	 * スケジュールを削除する。
	 */
	public void delete(IAccountData acc,
								  ISearchDestination dest,
								  IObjectIndex oid
										)  throws Exception	{
		deleteSchedule(acc,oid);
	}

	/**
	 * 指定フォルダのすべてのスケジュールを取得する。
	 */
	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest
									)  throws Exception	{
		return getAllSchedules(acc,null);
	}

	/**
	 * 指定フォルダ以下のフォルダリストを取得する。
	 * 指定の場合は指定フォルダ以下のフォルダリストを取得する。
	 * 未指定の場合は予定表フォルダ以下のフォルダリストを取得する。
	 */
	public FolderMetadata[] getFolderList(IAccountData acc, ISearchDestination dest) throws Exception {
		
		FolderMetadata[] l_strFolderlist = new FolderMetadata[0];
		// The cast needs a password-based account; any other IAccountData implementation fails
		// here with ClassCastException before any server call.
		this.setAccountData((PasswordBasedAccountDataImpl) acc);
		IFolderIndex path;
		//TODO parameter Topfolder判定
		path = dest.getFolder();
		// When the destination names no folder, the listing starts from the default schedule
		// folder.
		if (path ==null)
			path = scheduleElement;
		
		// The folder's index string is both the path handed to the base for the sub-folder query
		// and the root name that populateFolderList builds on, starting at depth 0.
		Vector lists	=	super.getAllSubFolders((String)path.getIndex());
		ArrayList arrFolderlist = populateFolderList(0,(String)path.getIndex(),lists);
		l_strFolderlist = (FolderMetadata[]) arrFolderlist.toArray(l_strFolderlist);
	// Any entry that comes back with an empty folder name is given the root path as its name. For
	// example, if the root index is the default schedule folder, a nameless entry is renamed to
	// that folder.
	for(int i=0;i<l_strFolderlist.length;i++){	
					if (l_strFolderlist[i].getFolderName().length() ==0) l_strFolderlist[i].setFolderName((String)path.getIndex());		
	}			
		return l_strFolderlist;
	}
	
	/**
	 * OIDのスケジュールを取得する。
	 */
	public  IRecordObject read(IAccountData acc, ISearchDestination dest, 
					IObjectIndex oid
					)  throws Exception	{
		return getSchedule(acc,oid);
	}
	
	/**
	 * スケジュールをフィルタ条件で検索し、当該スケジュールオブジェクトを返す。
	 */
	public IRecordObject[] search(IAccountData acc,ISearchFormula col) throws Exception {
		return	searchSchedules(acc,col);
	}
	
	/**
	 * 日付による検索は未対応。
	 */
	public IRecordObject[] searchByDate(IAccountData acc, ISearchDestination dest, Date startDate)
									  throws Exception		{
		throw new UnsupportedOperationException("search shcedules with date not yet supported."); 
	}
	
	/**
	 * スケジュールを書き込む。
	 */
	public IObjectIndex write(IAccountData acc,ISearchDestination dest, IRecordObject data)throws Exception{
		IObjectIndex rc = null;
		// The DTO's isNew flag picks the route. A new record is created at a generated URL, while
		// an existing one is saved back to the URL in its own oid. The cast to IScheduleDTO fails
		// for any other record type.
		if(data.isNew()){
			rc = createNewSchedule(acc, (IScheduleDTO)data);
		}else{
			rc = updateSchedule(acc, (IScheduleDTO)data);
		}
		return rc;
	}
	
	/**
	 * 当該スケジュールが有効かを調べる。
	 * 現在未実装のためすべてのスケジュールが有効と判断
	 */
	public boolean isValidSchedule(IScheduleDTO dto)
		throws IncorrectStore,
					ServerDown,
					DataNotFound,
					HandleException
		{
		return true;
	}

	/**
	 * 当該スケジュールが有効かを調べる。
	 * 現在未実装のためすべてのスケジュールが有効と判断
	 */
	public boolean isValidSchedule(IAccountData acc, IScheduleDTO dto)
		throws 	IncorrectStore,
						ServerDown,
						NoSuchRights,
						DataNotFound,
						IncorrectData,
						HandleException{
		return true;
	}
	
	/**
	 * スケジュールの重複を判定する。
	 * 現在未実装なので重複なしを返す。
	 */
	public boolean isDuplicateSchedule(IAccountData acc, IScheduleDTO dto)
							throws 	IncorrectStore,
										NoSuchRights,
										ServerDown,
										DataNotFound,
										IncorrectData,
										HandleException{
		return false;
	}
	
	/**
	 * すべてのスケジュールを取得する
	 * @params	cutOffDate：現在は使用されない。
	 */
	public IScheduleDTO[] getAllSchedules(IAccountData acc, Date cutOffDate)
		throws 	IncorrectData,
						NoSuchRights,
						ServerDown,
						DataNotFound,
						IncorrectStore,
						SearchConditionFailed,
						HandleException	{
	
		Exch2kScheduleDTO[] l_IScheduleDTOArray = null;
		HashMap<String, Object> ScheduleList = null;
		//TODO 条件設定
		Vector v = makeItemList();
		// The account must be set before getList, because the base query runs under the stored
		// account.
		setAccountData((PasswordBasedAccountDataImpl)acc);
		Vector col = super.getList(scheduleElement,v);
		int len =col.size();
		// The array size follows the result count, so an empty folder gives an empty array rather
		// than null.
		l_IScheduleDTOArray= new Exch2kScheduleDTO[len];
		for(int i = 0;i<len;i++){
		 		ScheduleList = (HashMap<String, Object>) col.elementAt(i);
				l_IScheduleDTOArray[i] = populateScheduleDTO(ScheduleList);
		}
		return l_IScheduleDTOArray;
	}

	/**
	 * 取得するスケジュールのプロパティリストを作る
	 */
	private Vector<String> makeItemList() {
		// Builds a new list on each call, holding the WebDAV property names requested for every
		// schedule read. populateScheduleDTO later reads the results by local name only (for
		// example "dtstart" for urn:schemas:calendar:dtstart), so a property added here is mapped
		// only if that method also reads it.
		Vector v = new Vector<String>();
		v.add("DAV:id");
		v.add("DAV:href");
		v.add("DAV:getcontentlength");
		v.add("DAV:ishidden");
		v.add("http://schemas.microsoft.com/exchange/sensitivity");
		v.add("http://schemas.microsoft.com/mapi/reminderset");
		v.add("http://schemas.microsoft.com/mapi/remindertime");
		v.add("urn:schemas:calendar:dtstart");
		v.add("urn:schemas:calendar:dtend");
		v.add("urn:schemas:calendar:location");
		v.add("urn:schemas:calendar:alldayevent");
		v.add("urn:schemas:calendar:busystatus");
		v.add("urn:schemas:calendar:created");
		v.add("urn:schemas:calendar:duration");
		v.add("urn:schemas:calendar:exdate");
		v.add("urn:schemas:calendar:exrule");
		v.add("urn:schemas:calendar:instancetype");
		v.add("urn:schemas:calendar:isorganizer");
		v.add("urn:schemas:calendar:lastmodified");
		v.add("urn:schemas:calendar:lastmodifiedtime");
		v.add("urn:schemas:calendar:meetingstatus");
		v.add("urn:schemas:calendar:organizer");
		v.add("urn:schemas:calendar:rdate");
		v.add("urn:schemas:calendar:recurrenceid");
		v.add("urn:schemas:calendar:responserequested");
		v.add("urn:schemas:calendar:reminderoffset");
		v.add("urn:schemas:calendar:remindernexttime");
		v.add("urn:schemas:calendar:resources");
		v.add("urn:schemas:calendar:rrule");
		v.add("urn:schemas:calendar:sequence");
		v.add("urn:schemas:calendar:timezone");
		v.add("urn:schemas:calendar:timezoneid");
		v.add("urn:schemas:calendar:uid");
		v.add("urn:schemas:calendar:version");
		v.add("urn:schemas:httpmail:subject");
		v.add("urn:schemas:httpmail:textdescription");
		v.add("urn:schemas:httpmail:hasattachment");
		v.add("urn:schemas:mailheader:to");
		v.add("urn:schemas:mailheader:cc");
		v.add("urn:schemas:mailheader:bcc");

		return v;
	}
	
	/**
	 * ScheduleSearchConditionを元にスケジュールを検索する。
	 */
	public IScheduleDTO[] searchSchedules(
											IAccountData acc,
											ISearchFormula form)
												throws 	IncorrectData,
																NoSuchRights,
																ServerDown,
																DataNotFound,
																IncorrectStore,
																SearchConditionFailed,
																HandleException	 {
		//条件ファイルはService.EAIServiceImpl,Store.ScheduleSearchConditionを参照
		SearchConditionCollection conds = form.getSearchConditions();
		
		// A missing condition collection is rejected at once. An empty collection is not an error:
		// it means every schedule in the default folder.
		if (conds == null) {
			throw new NullPointerException("Search Condition must not be null");
		}
		
		if (conds.size() == 0) {
			// サイズ０の場合すべてを対象とする。
			return getAllSchedules(acc,null);
		}
		String idToSee = null;
		Date   dateObj = null;
		IObjectIndex oid = null;

		Iterator it = conds.iterator();
                ScheduleSearchCondition cond = null;

		// Every element must be a ScheduleSearchCondition, or the cast throws ClassCastException.
		// When a type is repeated, the last value read wins.
		while (it.hasNext()) {
                        cond = (ScheduleSearchCondition)it.next();
                        ISearchType type = cond.getType();
                        Object value = cond.getValue();

						Log.debug("condition:" + type + ":" + value);

                        // An account-name condition switches the search to another user's
                        // calendar. Its value's index string becomes the mailbox identity passed
                        // to exSetAccountData below.
                        if (type == ScheduleSearchCondition.CONDITION.TYPE_ACCOUNTNAME) {
                                idToSee = ((IObjectIndex)value).getIndex().toString();
                        }
                        else if (type == ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE) {
                                dateObj = (Date)value;
                        }
                        else if (type == ScheduleSearchCondition.CONDITION.TYPE_OID) {
                                oid = (IObjectIndex)value;
                        }
			else {
				// Any condition type other than account name, single date or OID stops the whole
				// search. No partial filtering is done.
				throw new IllegalArgumentException("Illegal SearchCondition");
			}
		}
                // With no account name, the search runs on the caller's own calendar by date. An
                // OID condition then narrows the result to the one matching item, or to an empty
                // array when none matches. For example, with oid X and three results of which none
                // has oid X, the result is new IScheduleDTO[0].
                if (idToSee == null) {
                        IScheduleDTO[] own = getSchedulesByDate(acc, dateObj);
                        for (int i = 0; oid != null && i < own.length; i++) {
                                if (oid.equals(own[i].getOid())) return new IScheduleDTO[] { own[i] };
                        }
                        return oid == null ? own : new IScheduleDTO[0];
                }

		Exch2kScheduleDTO[] l_IScheduleDTOArray = null;
		HashMap<String, Object> ScheduleList = null;
		//TODO 条件設定
		Vector v = makeItemList();
		// Installs the caller's credentials together with the target mailbox identity, so the
		// following date query reads the other user's schedule folder.
		this.exSetAccountData((PasswordBasedAccountDataImpl) acc, idToSee);
		// 1: サブアイテムを対象とする
		Vector col = super.exGetListByDate(DEPTH_1, scheduleElement, v, dateObj, "urn:schemas:calendar:dtstart");
		int len =col.size();
		l_IScheduleDTOArray= new Exch2kScheduleDTO[len];
		for(int i = 0;i<len;i++){
		 		ScheduleList = (HashMap<String, Object>) col.elementAt(i);
                        // Without an OID, every result is converted. With an OID, each result is
                        // converted only to compare its oid, and the first match is returned alone
                        // as a one-element array. If nothing matches, the method returns an empty
                        // array.
                        if (oid == null) l_IScheduleDTOArray[i] = populateScheduleDTO(ScheduleList);
                        else {
                                Exch2kScheduleDTO s = populateScheduleDTO(ScheduleList);
                                if (oid.equals(s.getOid())) {
                                        l_IScheduleDTOArray = new Exch2kScheduleDTO[1];
                                        l_IScheduleDTOArray[0] = s;
                                        return l_IScheduleDTOArray;
                                }
                        }
		}
		// OID 指定で一致しなければ空の配列を返す
		return oid == null ? l_IScheduleDTOArray : new Exch2kScheduleDTO[0];

	}
	
	/**
	 * 開始日時を元にスケジュールを検索する
	 */
	public IScheduleDTO[] getSchedulesByDate(
								IAccountData acc,
								Date dateObj
							)	throws 	IncorrectData,
												NoSuchRights,
												ServerDown,
												DataNotFound,
												IncorrectStore,
												SearchConditionFailed,
												HandleException	{
		//条件ファイルはService.EAIServiceImpl,Store.ScheduleSearchConditionを参照
		Exch2kScheduleDTO[] l_IScheduleDTOArray = null;
	HashMap<String, Object> ScheduleList = null;
		//TODO 条件設定
		Vector v = makeItemList();

		setAccountData((PasswordBasedAccountDataImpl)acc);
		// Same flow as getAllSchedules, except that the base filters the folder's items on the
		// dtstart property against dateObj.
		Vector col = super.getListByDate(scheduleElement,v,dateObj,"urn:schemas:calendar:dtstart");
		int len =col.size();
		l_IScheduleDTOArray= new Exch2kScheduleDTO[len];
		for(int i = 0;i<len;i++){
		 		ScheduleList = (HashMap<String, Object>) col.elementAt(i);
				l_IScheduleDTOArray[i] = populateScheduleDTO(ScheduleList);
		}
		return l_IScheduleDTOArray;
	
	}
	
	/**
	 * OIDを元にスケジュールを取得する。
	 */
	public IScheduleDTO getSchedule(	
								IAccountData acc,
								IObjectIndex oid
							)	throws 	IncorrectData,
												NoSuchRights,
												ServerDown,
												DataNotFound,
												IncorrectStore,
												HandleException	{
            Log.debug("getSchedule::oid=" + oid);

            this.setAccountData((PasswordBasedAccountDataImpl) acc);
            // The oid's index holds the item's href, as set by populateScheduleDTO, and the base
            // fetches that item's properties with the same property list that folder queries use.
            HashMap sche     =    super.getProps((String)oid.getIndex(),makeItemList());
            

		return populateScheduleDTO(sche);
	
	}
	
	/**
	 * スケジュールを新しく作成する。
	 */
	public IObjectIndex createNewSchedule(
								IAccountData acc,
								IScheduleDTO scheduleDTO
							)	throws 	IncorrectData,
												NoSuchRights,
												DataNotFound,
												IncorrectStore,
												ServerDown,
												HandleException	{
		
		IObjectIndex oid = null;
		this.setAccountData((PasswordBasedAccountDataImpl) acc);
	    // The DTO's values go into the table first. The content-class and message-class entries
	    // for an appointment are then added on top, so they override any key of the same name.
	    Hashtable h = populateHashtable(scheduleDTO);
		String eml = Exch2kScheduleStoreImpl.elmentName +"/";
		// The item URL is the base URL, the schedule folder name and the current time in
		// milliseconds with an .EML suffix, for example ".../<folder>/1700000000000.EML". The base
		// saves the escaped form of this URL.
		String url = generateBaseURL() + eml + (new Date()).getTime() + ".EML";            
		Hashtable h2 = populateNewScheduleElements();
            	h.putAll(h2);
	    oid	=	super.saveData(escapeURL(url),h);
		// Only an Exch2kScheduleDTO carries a meeting status. When that status is "CONFIRMED", the
		// appointment is also sent as a meeting request, once it has been saved.
		if (scheduleDTO instanceof Exch2kScheduleDTO) {
			Exch2kScheduleDTO dto2 = (Exch2kScheduleDTO) scheduleDTO;
			if("CONFIRMED".equals(dto2.getMeetingstatus())) {
				// The saved appointment is read back to get the uid the server assigned to it. The
				// uid is then stored in the DTO, so populateHashtable writes it into the request
				// and the request refers to the same event.
				HashMap savedData = super.getFile(escapeURL(url));
				String uid = (String)savedData.get("uid");
				dto2.setUid(uid);
				h  = populateHashtable(scheduleDTO);
				h2 = populateRequestElements();
				h.putAll(h2);
				// The request is saved as a separate item whose name ends in "-request.EML", in
				// the same schedule folder, and is then sent by the base from that saved location.
				// The returned oid is still the appointment's, not the request's.
				url = generateBaseURL() + scheduleElement.getIndex().toString() + "/" +(new Date()).getTime() + "-request.EML";            
				super.saveData(escapeURL(url),h);
				super.sendSavedMsg(escapeURL(url));
			}
		}

		return oid;
	
	}

	/**
	 * スケジュールを更新する。
	 */
	public IObjectIndex updateSchedule(	IAccountData acc, IScheduleDTO objIScheduleDTO		)	
						throws 	IncorrectData,
											NoSuchRights,
										ServerDown,
										DataNotFound,
										IncorrectStore,
										SearchConditionFailed,
										UpdateFailed,
										HandleException	{
		IObjectIndex oid = null;

		this.setAccountData((PasswordBasedAccountDataImpl) acc);
		Hashtable h = populateHashtable(objIScheduleDTO);
		// Updates save back to the href held in the oid as it is, without escapeURL and without
		// the new-appointment class entries. Only the fields that populateHashtable writes are
		// sent.
		String url = (String) objIScheduleDTO.getOid().getIndex();
		oid	=	super.saveData(url,h);
		
		return oid;
	}
	
	/**
	 * スケジュール削除。
	 */
	public void deleteSchedule(
								 IAccountData acc,
								 IObjectIndex oid
							)	throws 	IncorrectData,
												DeleteFailed,
												NoSuchRights,
												ServerDown,
												DataNotFound,
												IncorrectStore,
												SearchConditionFailed,
												HandleException	{
		this.setAccountData((PasswordBasedAccountDataImpl) acc);
		// The base returns the HTTP status of the delete. A 404 becomes DataNotFound carrying the
		// href. Any other status of 300 or above becomes DeleteFailed, for example "status
		// 403:<href>". Statuses below 300 count as success.
		int code = super.delete(oid);
		if (code == HttpStatus.SC_NOT_FOUND) throw new DataNotFound((String) oid.getIndex());
		if (code >= 300) throw new DeleteFailed("status " + code + ":" + oid.getIndex());
	
	}
	
	//IScheduleDTOを作成
	//必要フィールドの設定も行う。
	private Exch2kScheduleDTO populateScheduleDTO(	HashMap<String, Object> itemList)
									throws	ServerDown,
										   DataNotFound{

		Exch2kScheduleDTO  l_IScheduleDTO = new Exch2kScheduleDTO();
		try {
			// If copying the raw field set fails, the error is only logged, and the explicit
			// setters below still fill in the DTO.
			l_IScheduleDTO.setFieldSet(itemList);
		} catch (IllegalAccessException e) {
			Log.error("failed setting FieldSet", e);
		}
		
		// The href becomes the oid, which is what read, update and delete later use as the item's
		// URL.
		l_IScheduleDTO.setOid(new Exch2kObjectIndex(itemList.get("href")));
		l_IScheduleDTO.setSubject((String) itemList.get("subject"));
		l_IScheduleDTO.setLocation((String) itemList.get("location"));
		l_IScheduleDTO.setBody((String) itemList.get("textdescription"));
		l_IScheduleDTO.setStartDate(davDateStr2JavaDate((String) itemList.get("dtstart")));
		l_IScheduleDTO.setEndDate(davDateStr2JavaDate((String) itemList.get("dtend")));
		try
		{
			boolean b = false;
			// Numeric flags map any non-zero value to true: "1" gives true, "0" gives false. A
			// missing value makes Long.parseLong throw NumberFormatException, and so does a
			// non-numeric one; either way the field keeps the DTO's default.
			long l = Long.parseLong((String) itemList.get("alldayevent"));
			if (l != 0L) b = true;
			l_IScheduleDTO.setAlldayevent(b);
		}
		catch (NumberFormatException e)
		{
			// 数値でない場合は設定しない
		}
		l_IScheduleDTO.setBusystatus((String) itemList.get("busystatus"));
		l_IScheduleDTO.setCreated(davDateStr2JavaDate((String) itemList.get("created")));
		try
		{
			l_IScheduleDTO.setDuration(Long.parseLong((String) itemList
					.get("duration")));
		} catch (NumberFormatException e)
		{
			// ここでExceptionが発生する場合は値がセットされないだけなので何もしない
		}
		// The single exdate string is wrapped in a one-element array, so the array has length 1
		// even when the property is absent and its element is null.
		String[] exdate = new String[1];
		exdate[0] = (String) itemList.get("exdate");
		l_IScheduleDTO.setExdate(exdate);
		l_IScheduleDTO.setExrule((String) itemList.get("exrule"));
		try
		{
			l_IScheduleDTO.setInstancetype(Long.parseLong((String) itemList
					.get("instancetype")));
		} catch (NumberFormatException e)
		{
			// ここでExceptionが発生する場合は値がセットされないだけなので何もしない
		}
		try
		{
			boolean b = false;
			long l = Long.parseLong((String) itemList.get("isorganizer"));
			if (l != 0L) b = true;
			l_IScheduleDTO.setIsorganizer(b);
		}
		catch (NumberFormatException e)
		{
			// 数値でない場合は設定しない
		}
		l_IScheduleDTO.setLastmodified(davDateStr2JavaDate((String) itemList.get("lastmodified")));
		l_IScheduleDTO.setLastmodifiedtime(davDateStr2JavaDate((String) itemList.get("lastmodifiedtime")));
		l_IScheduleDTO.setMeetingstatus((String) itemList.get("meetingstatus"));
		try
		{
			// The header value is MIME-decoded and then parsed, and the first address becomes the
			// organizer. Any failure (missing value, unparsable text, empty result) is swallowed,
			// so the organizer stays unset.
			MailAddress[] organizer = MailAddress.parseAddressLine(javax.mail.internet.MimeUtility
					.decodeText((String) itemList.get("organizer")));
			l_IScheduleDTO.setOrganizer(organizer[0]);
		} catch (Exception e)
		{
			// 値が未設定の場合もあるので例外は無視
		}
		try
		{
			MailAddress[] TOs = MailAddress.parseAddressLine(javax.mail.internet.MimeUtility
					.decodeText((String) itemList.get("to")));
			l_IScheduleDTO.setTo(TOs);
		} catch (Exception e)
		{
			// 値が未設定の場合もあるので例外は無視
		}
		try
		{
			MailAddress[] CCs = MailAddress.parseAddressLine(javax.mail.internet.MimeUtility
					.decodeText((String) itemList.get("cc")));
			l_IScheduleDTO.setCc(CCs);
		} catch (Exception e)
		{
			// 値が未設定の場合もあるので例外は無視
		}
		try
		{
			MailAddress[] BCCs = MailAddress.parseAddressLine(javax.mail.internet.MimeUtility
					.decodeText((String) itemList.get("bcc")));
			l_IScheduleDTO.setBcc(BCCs);
		} catch (Exception e)
		{
			// 値が未設定の場合もあるので例外は無視
		}

		l_IScheduleDTO.setRecurrenceid((String) itemList.get("recurrenceid"));
		try
		{
			l_IScheduleDTO.setReminderoffset(Long.parseLong((String) itemList
					.get("reminderoffset")));
		} catch (NumberFormatException e)
		{
			// ここでExceptionが発生する場合は値がセットされないだけなので何もしない
		}
		try
		{
			l_IScheduleDTO.setRemindernexttime(davDateStr2JavaDate((String) itemList
					.get("remindernexttime")));
		} catch (NumberFormatException e)
		{
			// ここでExceptionが発生する場合は値がセットされないだけなので何もしない
		}

		// Only the exact string "1" sets the reminder. Null, "0" or any other text clears it, so
		// unlike the numeric flags above this field is always assigned.
		String reminderSet = (String) itemList.get("reminderset");
		if ("1".equals(reminderSet))
			l_IScheduleDTO.setReminderset(true);
		else
			l_IScheduleDTO.setReminderset(false);
		l_IScheduleDTO.setResources((String) itemList.get("resources"));
		l_IScheduleDTO.setRrule((String) itemList.get("rrule"));
		try
		{
			l_IScheduleDTO.setSequence(Long.parseLong((String) itemList
					.get("sequence")));
		} catch (NumberFormatException e)
		{
			// ここでExceptionが発生する場合は値がセットされないだけなので何もしない
		}
		l_IScheduleDTO.setTimezone((String) itemList.get("timezone"));
		try
		{
			l_IScheduleDTO.setTimezoneid(Long.parseLong((String) itemList
					.get("timezoneid")));
		} catch (NumberFormatException e)
		{
			// ここでExceptionが発生する場合は値がセットされないだけなので何もしない
		}
		l_IScheduleDTO.setUid((String) itemList.get("uid"));
		l_IScheduleDTO.setVersion((String) itemList.get("version"));
		try
		{
			boolean b = false;
			long l = Long.parseLong((String) itemList.get("responserequested"));
			if (l != 0L) b = true;
			l_IScheduleDTO.setResponserequested(b);
		}
		catch (NumberFormatException e)
		{
			// 数値でない場合は設定しない
		}
		return l_IScheduleDTO;
	}
	
	// 会議出席依頼として保存・送信するためのプロパティ
	private Hashtable<String, String> populateRequestElements(){
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("DAV:contentclass", "urn:content-classes:calendarmessage");
		h.put("http://schemas.microsoft.com/exchange/outlookmessageclass", "IPM.Schedule.Meeting.Request");
		h.put("http://schemas.microsoft.com/mapi/finvited", "1");
		h.put("http://schemas.microsoft.com/mapi/responsestatus", "1");
		h.put("http://schemas.microsoft.com/mapi/responsestate", "0");
		h.put("http://schemas.microsoft.com/mapi/response_requested", "1");
		h.put("http://schemas.microsoft.com/mapi/apptstateflags", "3");
		h.put("http://schemas.microsoft.com/mapi/busystatus", "1");
		h.put("http://schemas.microsoft.com/mapi/intendedbusystatus", "2");
		return h;
	}

	private Hashtable<String, String> populateNewScheduleElements(){
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("DAV:contentclass", "urn:content-classes:appointment");
		h.put("http://schemas.microsoft.com/exchange/outlookmessageclass", "IPM.Appointment");
		return h;
	}
	
	//更新・新規作成時のHashtable作成
	//Hashtableの値はexchange側の形式で作成
	private Hashtable<String, String> populateHashtable(IScheduleDTO dto){
		// Hashtable rejects null values with NullPointerException, so each optional field is added
		// only when it is present. A field that is null in the DTO is then left out of the save,
		// not cleared.
		Hashtable<String, String> h = new Hashtable<String, String>();
		
		Log.debug("dto=" + dto);

		if(dto.getSubject() != null){
			h.put("urn:schemas:httpmail:subject",dto.getSubject());
		}
		if(dto.getLocation() != null){
			h.put("urn:schemas:calendar:location",dto.getLocation());
                        }
		if(dto.getBody() != null){
			h.put("urn:schemas:httpmail:textdescription",dto.getBody());
		}
		// Dates are converted to the server's DAV date string before they are stored.
		if(dto.getStartDate() != null){
			h.put("urn:schemas:calendar:dtstart",javaDate2MSDavDateStr(dto.getStartDate()));
		}
		if(dto.getEndDate() != null){
			h.put("urn:schemas:calendar:dtend",javaDate2MSDavDateStr(dto.getEndDate()));
		}
		// Exch2kScheduleDTO の場合のみ追加のフィールドを設定する
		if (dto instanceof Exch2kScheduleDTO) {
			Exch2kScheduleDTO dto2 = (Exch2kScheduleDTO) dto;
			// For an Exch2kScheduleDTO, the boolean flags are always written as "1" or "0". So an
			// update always sets them, and instancetype too, even when the caller never changed
			// them.
			if(dto2.isResponserequested()) {
				h.put("urn:schemas:calendar:responserequested", "1");
			}
			else {
				h.put("urn:schemas:calendar:responserequested", "0");
			}
			if(dto2.isAlldayevent()) {
				h.put("urn:schemas:calendar:alldayevent", "1");
			}
			else {
				h.put("urn:schemas:calendar:alldayevent", "0");
			}

			if(dto2.getBusystatus() != null){
				h.put("urn:schemas:calendar:busystatus",dto2.getBusystatus());
			}
			h.put("urn:schemas:calendar:instancetype",dto2.getInstancetype() + "");
			if(dto2.getMeetingstatus() != null) {
				h.put("urn:schemas:calendar:meetingstatus", dto2.getMeetingstatus());
			}
			if(dto2.getRemindernexttime() != null){
				h.put("urn:schemas:calendar:remindernexttime",javaDate2MSDavDateStr(dto2.getRemindernexttime()));
			}
			if (dto2.isReminderset()) {
				h.put("http://schemas.microsoft.com/mapi/reminderset", "1");
			}
			else {
				h.put("http://schemas.microsoft.com/mapi/reminderset", "0");
			}
			if(dto2.getUid() != null) {
				h.put("urn:schemas:calendar:uid", dto2.getUid());
			}
			MailAddress[] tmp = dto2.getTo();
			String addressStr = "";
			if(tmp != null)
			{
				for(int i = 0; i < tmp.length; i++)
				{
					// populateAddress must return an InternetAddress for this cast to succeed.
					// Only getAddress is kept, so any display name is not written.
					addressStr += ((InternetAddress)populateAddress(tmp[i])).getAddress() + ",";
				}
				if(addressStr.length() > 0)
				{
					addressStr = addressStr.substring(0,addressStr.length() - 1);
					h.put("urn:schemas:mailheader:to",addressStr + "");
				}
			}
			tmp = dto2.getCc();
			addressStr = "";
			if(tmp != null)
			{
				for(int i = 0; i < tmp.length; i++)
				{
					addressStr += ((InternetAddress)populateAddress(tmp[i])).getAddress() + ",";
				}
				if(addressStr.length() > 0)
				{
					addressStr = addressStr.substring(0,addressStr.length() - 1);
					h.put("urn:schemas:mailheader:cc",addressStr + "");
				}
			}
			tmp = dto2.getBcc();
			addressStr = "";
			if(tmp != null)
			{
				for(int i = 0; i < tmp.length; i++)
				{
					addressStr += ((InternetAddress)populateAddress(tmp[i])).getAddress() + ",";
				}
				if(addressStr.length() > 0)
				{
					addressStr = addressStr.substring(0,addressStr.length() - 1);
					h.put("urn:schemas:mailheader:bcc",addressStr + "");
				}
			}
		}

		return h;
	}
	
	
	/**
	 * SearchCondition を Dav 用の Condition にする
	 * 未実装
	 */		
	@Override
	protected DavSearchCondition convertCondition(SearchCondition src) throws HandleException {
		throw new HandleException("Not yet implemented");
	}
    
	/**
	 * メッセージファイルを生成する。
	 * 
	 * @param  itemList             ;HashTable。
	 */	
	@Override
	protected String populateMessageFile(Hashtable<String, String> itemList){
		// Reads the subject, body, location and start/end strings from the property table built by
		// populateHashtable. The dates are therefore already in the server's DAV date format.
		String subject = itemList.get("urn:schemas:httpmail:subject");
		String body = itemList.get("urn:schemas:httpmail:textdescription");
		// The body is defaulted to an empty string because the DESCRIPTION line below calls
		// replaceAll on it. Subject and location are not defaulted, so a missing one is written as
		// "null".
		if (body == null) body = "";
		String location = itemList.get("urn:schemas:calendar:location");
		String startDate = itemList.get("urn:schemas:calendar:dtstart");
		String endDate   = itemList.get("urn:schemas:calendar:dtend");
		// One timestamp, taken at call time, fills DTSTAMP, CREATED, LAST-MODIFIED and the UID
		// suffix. Two calls in different milliseconds therefore get different UIDs.
		String timeStampStr = javaDate2MSDavDateStr(new Date());
		String msg = "content-class: urn:content-classes:appointment" + "\r\n";
		try{
			msg = msg + "Content-Transfer-Encoding: 8bit" + "\r\n";
			// The subject is encoded as a UTF-8 "B" encoded word for the Thread-Topic header. If
			// encoding fails, the error is logged and the message continues without that header.
			msg = msg + "Thread-Topic: " + javax.mail.internet.MimeUtility.encodeText(subject,"UTF-8","B") + "\r\n";
		}catch (Exception e){
			Log.error("Exception on creating MimeMessage",e);
		}
		String vcalStr = "";
		// VCALENDAR 本文を組み立てる
                vcalStr = vcalStr + "BEGIN:VCALENDAR" + "\r\n";
                vcalStr = vcalStr + "METHOD:REQUEST" + "\r\n";
                vcalStr = vcalStr + "PRODID:Microsoft CDO for Microsoft Exchange" + "\r\n";
                vcalStr = vcalStr + "VERSION:2.0" + "\r\n";
                vcalStr = vcalStr + "BEGIN:VTIMEZONE" + "\r\n";
                // The time zone block fixes both standard and daylight offsets at +0900, so the
                // event's start and end times are read in that zone with no daylight shift.
                vcalStr = vcalStr + "TZID:Osaka\\, Sapporo\\, Tokyo" + "\r\n";
                vcalStr = vcalStr + "X-MICROSOFT-CDO-TZID:20" + "\r\n";
                vcalStr = vcalStr + "BEGIN:STANDARD" + "\r\n";
                vcalStr = vcalStr + "DTSTART:16010101T000000" + "\r\n";
                vcalStr = vcalStr + "TZOFFSETFROM:+0900" + "\r\n";
                vcalStr = vcalStr + "TZOFFSETTO:+0900" + "\r\n";
                vcalStr = vcalStr + "END:STANDARD" + "\r\n";
                vcalStr = vcalStr + "BEGIN:DAYLIGHT" + "\r\n";
                vcalStr = vcalStr + "DTSTART:16010101T000000" + "\r\n";
                vcalStr = vcalStr + "TZOFFSETFROM:+0900" + "\r\n";
                vcalStr = vcalStr + "TZOFFSETTO:+0900" + "\r\n";
                vcalStr = vcalStr + "END:DAYLIGHT" + "\r\n";
                vcalStr = vcalStr + "END:VTIMEZONE" + "\r\n";
                vcalStr = vcalStr + "BEGIN:VEVENT" + "\r\n";
                vcalStr = vcalStr + "DTSTAMP:" + timeStampStr + "\r\n";
                vcalStr = vcalStr + "DTSTART;TZID=\"Osaka, Sapporo, Tokyo\":" + startDate + "\r\n";
                vcalStr = vcalStr + "SUMMARY:" + subject + "\r\n";
                vcalStr = vcalStr + "UID:org.example." + timeStampStr + "\r\n";
                vcalStr = vcalStr + "DTEND;TZID=\"Osaka, Sapporo, Tokyo\":" + endDate + "\r\n";
                vcalStr = vcalStr + "LOCATION:" + location + "\r\n";
                // Line breaks in the body are turned into the two characters backslash and N, and
                // carriage returns are dropped. For example, "a\r\nb" becomes "a\Nb", which keeps
                // DESCRIPTION on one line.
                vcalStr = vcalStr + "DESCRIPTION:" + body.replaceAll("\n","\\\\N").replaceAll("\r", "") + "\r\n";
                vcalStr = vcalStr + "SEQUENCE:0" + "\r\n";
                vcalStr = vcalStr + "PRIORITY:5" + "\r\n";
                vcalStr = vcalStr + "CLASS:" + "\r\n";
                vcalStr = vcalStr + "CREATED:" + timeStampStr + "\r\n";
                vcalStr = vcalStr + "LAST-MODIFIED:" + timeStampStr + "\r\n";
                vcalStr = vcalStr + "STATUS:TENTATIVE" + "\r\n";
                vcalStr = vcalStr + "TRANSP:OPAQUE" + "\r\n";
                vcalStr = vcalStr + "X-MICROSOFT-CDO-BUSYSTATUS:BUSY" + "\r\n";
                vcalStr = vcalStr + "X-MICROSOFT-CDO-INSTTYPE:0" + "\r\n";
                vcalStr = vcalStr + "X-MICROSOFT-CDO-ALLDAYEVENT:FALSE" + "\r\n";
                vcalStr = vcalStr + "X-MICROSOFT-CDO-IMPORTANCE:1" + "\r\n";
                vcalStr = vcalStr + "X-MICROSOFT-CDO-OWNERAPPTID:-1" + "\r\n";
                vcalStr = vcalStr + "END:VEVENT" + "\r\n";
                vcalStr = vcalStr + "END:VCALENDAR" + "\r\n";
		Log.debug("vcalStr=" + vcalStr);
		
		try{
			// A MimeMessage with a null session is used only to produce headers and body text. The
			// calendar text is the single part of a multipart body, and its Content-Type is set to
			// text/calendar with method REQUEST.
			MimeMessage mmsg = new MimeMessage((javax.mail.Session)null);
			MimeMultipart part = new MimeMultipart();
			MimeBodyPart pbody = new MimeBodyPart();
			Enumeration lines = null;

			mmsg.setSubject(subject,"UTF-8");
			pbody.setText(vcalStr,"UTF-8");
			part.addBodyPart(pbody);
			pbody.setHeader("Content-Type", "text/calendar; method=REQUEST; charset=\'UTF-8\'");
			mmsg.setContent(part);
			// saveChanges makes JavaMail generate the remaining headers, such as the multipart
			// Content-Type with its boundary. The header lines must be read only after this call.
			mmsg.saveChanges();
			lines = mmsg.getAllHeaderLines();
			while(lines.hasMoreElements()){
				msg = msg + (String) lines.nextElement() + "\r\n";
			}
			// The blank line ends the header section. The content-class line after it is followed
			// by the message content, read line by line and rejoined with CRLF endings.
			msg = msg + "\r\n";
			msg = msg + "content-class: urn:content-classes:appointment" + "\r\n";
			InputStream is=mmsg.getInputStream();
			BufferedReader b = new BufferedReader(new InputStreamReader(is));
			String tmp;
			while ((tmp = b.readLine()) != null) {
				msg = msg + tmp + "\r\n";
      			}
			
			return msg;
		} catch (Exception e){
			Log.error("Exception on creating MimeMessage",e);
		}
		// If building the MIME message fails, the caller gets only the lines written before the
		// failure, starting with the leading content-class header.
		return msg;
	}

	/**
	 * 定義済みの SearchDestination を返す。
	 */
	public ISearchDestination getPresetDestination(IAccountData acc, int type) throws IncorrectData,
																					  HandleException {
		// The account is installed before populateFolder resolves the default schedule folder for
		// that account.
		super.setAccountData((PasswordBasedAccountDataImpl) acc);
		
		//定義済みのSearchDestinationを返す
		//1 -個人フォルダ
		//2 -全フォルダ
		IFolderIndex folder = null;
		IDatabaseIndex db = null;
		// Both known destination types resolve to the default schedule folder's oid, and the
		// database part of the result is left null. Any other type is rejected with IncorrectData.
		switch (type) {
			case DEST_TYPE_DEFAULT_SCHEDULE_FOLDER:
				folder = (IFolderIndex)populateFolder(scheduleElement).getOid();
				break;
			case DEST_TYPE_OTHERS_SCHEDULEBOX:
				folder = (IFolderIndex)populateFolder(scheduleElement).getOid();
				break;
			default:
				throw new IncorrectData("illegal folderType");
		}
		return new BasicSearchDestination(db, folder);
	}
        
        @Override
        protected String getElmentName() {
            return Exch2kScheduleStoreImpl.elmentName;
        }
        
        /**
         * The store ID is built from this class's fully qualified name in the static block below,
         * so each instance reports the same ID and name.
         */
        public static final IStoreID storeID;	
        public static final String storeName = "Exchange2K schedule store";
        
        static {
            storeID = new SimpleStoreID(Exch2kScheduleStoreImpl.class.getName());
        }
}
