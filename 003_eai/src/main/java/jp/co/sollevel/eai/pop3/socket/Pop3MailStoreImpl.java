/*
 * Serves one POP3 mailbox as a mail store: it fills in account settings, opens the socket session,
 * reads the UIDL list, fetches headers with TOP and whole mails with RETR, and turns each reply
 * into an IMailDTO through Pop3Translator. The date queries treat the UIDL list as sorted by send
 * date, oldest first, and binary-search it for the day's first and last positions. Headers fetched
 * along the way go into a map keyed by UIDL. When an IConnectorSession is given, that map and the
 * UIDL list are stored back into it for later calls. The helpers named WithoutOpen run between the
 * callers' open() and close(), and every path that calls open() closes again on success, early
 * return or HandleException. The overloads without a session pass null, so nothing is cached
 * between those calls.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jp.co.sollevel.eai.pop3.store.Pop3FolderIndex;
import jp.co.sollevel.eai.pop3.store.Pop3ObjectIndex;
import jp.co.sollevel.eai.pop3.store.Pop3ServiceInfo;
import jp.co.sollevel.eai.pop3.user.Pop3AccountData;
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
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.pim.BasicMailDTO;
import jp.co.sollevel.store.pim.IMailDTO;
import jp.co.sollevel.store.pim.IMailStore;
import jp.co.sollevel.user.IAccountData;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Pop3MailStoreImpl extends SocketBasedPop3BaseImpl implements IMailStore {

	// Built once in a static block from this class's name and reported both by getStoreID and
	// inside every Pop3ServiceInfo this class creates.
	public static final IStoreID storeID;

	public final static String storeName = "Pop3 Mail Store";
	
	// Picks the binary search's result. GREATER gives the first index whose send date is at or
	// after the target, and LESSER gives the last index at or before it.
	private enum MODE {
		GREATER,
		LESSER
	};
	
	static {
		storeID = new SimpleStoreID(Pop3MailStoreImpl.class.getName());
	}

	// The digits 00:00:00 and 23:59:59 in the sf and ef patterns are literal text. Formatting a
	// date with them keeps its day and zone but pins the time, and df parses the result back into
	// a Date.
	private final static SimpleDateFormat sf;
	private final static SimpleDateFormat ef;
	private final static SimpleDateFormat df;
	
	// Binary search over the send dates; mode selects which side of d the returned index falls on.
	private int binarySearch (Vector<UidlElement> uidlList,HashMap<String,IMailDTO> topList,Date d,MODE mode) throws HandleException{
		// val keeps the best candidate seen so far. With an empty list r starts at -1, the loop
		// never runs, and -1 is returned.
		int l = 0;
		int r = uidlList.size()-1;
		int m = 0;
		int val = -1;
		Date from;
		while (l<=r) {
			m = (l+r)/2;
			from = getDateFromHeaders(uidlList,topList,m);
			int comp = from.compareTo(d);
			// Worked case with send dates [1,3,5] and target 4. GREATER: m=1 (3<4) gives val=2,
			// then m=2 (5>4) keeps val=2. LESSER: m=1 gives val=1, then m=2 gives 2-1=1. If the
			// target is past every date, GREATER returns size, which is one past the end.
			if (comp<0) {
				l = m+1; val = m;
				Log.trace("→");
				if (mode.equals(MODE.GREATER)) {
					val+=1;
				}
			}else if (comp>0){
				r = m-1; val = m;
				Log.trace("←");
				if (mode.equals(MODE.LESSER)) {
					val-=1;
				}
			}else{
				Log.trace("=");
				val = m;
				// On an exact hit the scan walks outward over equal dates. It goes toward l for
				// GREATER and toward r for LESSER, so the first or last of several mails with the
				// same timestamp is returned. Indexes outside [l,r] are already known to differ
				// from the target.
				if (mode.equals(MODE.GREATER)) {
					for (m--;l<=m;m--) {
						from = getDateFromHeaders(uidlList,topList,m);
						comp = from.compareTo(d);
						if (comp!=0) return val;
						val = m;
					}
				}else if (mode.equals(MODE.LESSER)) {
					for (m++;r>=m;m++) {
						from = getDateFromHeaders(uidlList,topList,m);
						comp = from.compareTo(d);
						if (comp!=0) return val;
						val = m;
					}
				}
				return val;
			}
		}
		return val;
	}
	
	// Reads the send date of one UIDL position. On a cache miss it issues TOP on the already open
	// connection and stores the parsed header in topList, so the binary search also fills the
	// header cache as it goes.
	private Date getDateFromHeaders(Vector<UidlElement> uidlList,HashMap<String,IMailDTO> topList,int index) throws HandleException {
		UidlElement uidl = uidlList.get(index);
		IMailDTO header = topList.get(uidl.getUidl());
		if (header == null) {
			String topStr = getTopByUidlIndexWithoutOpen(uidlList,index);
			header = Pop3Translator.TopString2MailDTO(topStr,uidl.getUidl());
			topList.put(uidl.getUidl(), header);
		}
		return header.getHeader().getHeaderSendDate();
	}
	
	// Rejects negative indexes, a start past the list, and start > end. For example, dates [1,5]
	// with a day of [2,4] give start=1 and end=0, so the result is false and the caller returns an
	// empty array. A start equal to size passes this check.
	private boolean checkDataExist(int start,int end,int size) {
		if (start<0) return false;
		if (end<0) return false;
		if (start>size) return false;
		if (start>end) return false;
		return true;
	}

	static {
		// Only run when the class is loaded, so these three formatter instances are shared by
		// every instance of the store.
		sf = new SimpleDateFormat("yyyy/MM/dd 00:00:00 Z");
		ef = new SimpleDateFormat("yyyy/MM/dd 23:59:59 Z");
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z");
	}

	// Each call returns a new store, so account fields set through setAccount belong to that
	// instance only.
	public static Pop3MailStoreImpl getInstance() {
		return new Pop3MailStoreImpl();
	}

	public IServiceInfo getServiceInfo() throws Exception {
		return new Pop3ServiceInfo(storeID,storeName);
	}


	// Uses the session's UIDL list, or null without a session, and sets the full account (both
	// server addresses and the port) before asking the base class to delete the mail whose UIDL is
	// the index's string form.
	public void deleteMail(IConnectorSession cacheObj,IAccountData acc, IObjectIndex oidx) throws ServerDown,
			NoSuchRights, DataNotFound, IncorrectData, HandleException {

		Vector uidlList = getCurrentUidlList(cacheObj);

		Pop3AccountData pacc = (Pop3AccountData) acc;

		this.setAccount(pacc.getUserID(), pacc.getPassword(), pacc
				.getServiceInfo().getServerAddress(), pacc.getServiceInfo()
				.getServerAddress2(), pacc.getServiceInfo().getPort());

		Object oid = oidx.getIndex();
		Log.debug("deleteMail::oid=" + oid);
		super.delete(uidlList, oid.toString());
	}

	// Both accessors return null for a null session, which callers treat as nothing cached.
	private HashMap<String, IMailDTO> getCurrentTopList(IConnectorSession cacheObj) {
		if (cacheObj == null) return null;
		return cacheObj.getTopList();
	}

	private Vector<UidlElement> getCurrentUidlList(IConnectorSession cacheObj) {
		
		if (cacheObj == null) return null;
		return cacheObj.getUidlList();
	}

	// Fills in only the user, the password and the first server address before listing. dest is
	// not read, and a non-POP3 account fails before any connection is made.
	public IMailDTO[] getHeaders(IConnectorSession cacheObj,IAccountData acc,ISearchDestination dest)
	throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
	DataNotFound, IncorrectData, HandleException {
		Vector uidlList = getCurrentUidlList(cacheObj);
		IMailDTO[] headers = new IMailDTO[0];
		if (!(acc instanceof Pop3AccountData)) {
			throw new IncorrectData("account data type must be Pop3AccountData");
		}
		Pop3AccountData pacc = (Pop3AccountData)acc;
		this.setUserID(pacc.getUserID());
		this.setPassword(pacc.getPassword());
		this.setServerAddress(acc.getServiceInfo().getServerAddress());
		Vector ar = getList(uidlList);
		headers = (IMailDTO[]) ar.toArray(headers);
		return headers;
	}

	// Headers (TOP) of every mail in the server's UIDL list, newest first.
	private Vector<IMailDTO> getList(Vector<UidlElement> uidlList) throws HandleException {
		// Closes explicitly on both the success path and the error path, because the headers are
		// fetched while the connection is open and the DTO array is built after close.
		try {
			open();
			uidlList = checkUidlListNotEmptyWithoutOpen(uidlList);
			int last = uidlList.size()-1;
			HashMap<String,IMailDTO> topList = fillTopListByRange(0,last,uidlList,null);
			this.close();
			// Reverses the full range 0..last through populateHeaderList. An empty list gives
			// last=-1, and fillTopListByRange then returns an empty map.
			return new Vector<IMailDTO>(Arrays.asList(populateHeaderList(0,last,uidlList,topList)));
		}catch(HandleException e) {
			this.close();
			throw e;
		}
	}

	// Returns the headers of mails sent on the calendar day of date, newest first. It reuses and
	// refreshes the session's UIDL list and header map when a session is given.
	public IMailDTO[] getHeadersByDate(IConnectorSession cacheObj,IAccountData acc,ISearchDestination dest,
			Date date) throws StoreNotFound, ServerDown, NoSuchRights,
			IncorrectStore, DataNotFound, IncorrectData, HandleException {
		Pop3AccountData pacc = (Pop3AccountData) acc;
		this.setAccount(pacc.getUserID(), pacc.getPassword(), pacc
				.getServiceInfo().getServerAddress(), pacc.getServiceInfo()
				.getServerAddress2(), pacc.getServiceInfo().getPort());
		
		Vector uidlList = getCurrentUidlList(cacheObj);
		
		try {
			open();
			
			uidlList = checkUidlListNotEmptyWithoutOpen(uidlList);
			// The checked UIDL list is stored back before any searching, so later calls such as
			// getMail in getListByDate see the same positions.
			if (cacheObj != null) {
				cacheObj.setUidlList(uidlList);
			}
			HashMap<String,IMailDTO> topList = getCurrentTopList(cacheObj);
			if (topList == null) {
				topList = new HashMap<String,IMailDTO>();
			}

			IMailDTO[] headers = null;

			// For any instant on the day, start becomes that day at 00:00:00 and end becomes the
			// same day at 23:59:59, in the formatter's time zone.
			String sStr = sf.format(date);
			String eStr = ef.format(date);
			Date start = null;
			Date end = null;
			try {
				start = df.parse(sStr);
				end = df.parse(eStr);
			}catch (ParseException e) {
				this.close();
				throw new HandleException("can't create datetime-range.");
			}
			Log.debug("From "+start+" TO "+end);

			// sidx is the first mail at or after start, and eidx is the last mail at or before
			// end. Both searches may issue TOP requests for headers that are not yet cached.
			int sidx = binarySearch(uidlList,topList,start,MODE.GREATER);
			int eidx = binarySearch(uidlList,topList,end,MODE.LESSER);
			Log.debug("sidx="+sidx+",eidx="+eidx);

			if(!checkDataExist(sidx,eidx,uidlList.size())) {
				this.close();
				return new BasicMailDTO[0];
			}
			// Only the inclusive range sidx..eidx is fetched here. The map is then saved to the
			// session after close, so a later call for the same day sends no TOP requests.
			topList = fillTopListByRange(sidx,eidx,uidlList,topList);
			this.close();
			if (cacheObj != null) {
				cacheObj.setTopList(topList);
			}
			headers = populateHeaderList(sidx,eidx,uidlList,topList);
			return headers;
		}catch(HandleException e) {
			this.close();
			throw e;
		}
	}

	// Pages within one day. sidx and eidx here count back from the day's newest mail and are not
	// list positions. They are mapped onto the day's range dsidx..deidx before any headers are
	// fetched.
	public IMailDTO[] getHeadersByDateRange(IConnectorSession cacheObj,IAccountData acc,ISearchDestination dest,Date date,int sidx,int eidx)
			throws HandleException {
		Pop3AccountData pacc = (Pop3AccountData) acc;
		this.setAccount(pacc.getUserID(), pacc.getPassword(), pacc.getServiceInfo().getServerAddress(), pacc.getServiceInfo().getServerAddress2(), pacc.getServiceInfo().getPort());
		Vector uidlList = getCurrentUidlList(cacheObj);
		
		try {
			open();

			uidlList = checkUidlListNotEmptyWithoutOpen(uidlList);
			if (cacheObj != null) {
				cacheObj.setUidlList(uidlList);
			}
			HashMap<String,IMailDTO> topList = getCurrentTopList(cacheObj);
			if (topList == null) {
				topList = new HashMap<String,IMailDTO>();
			}
			
			IMailDTO[] headers = null;
			
			String sStr = sf.format(date);
			String eStr = ef.format(date);
			Date start = null;
			Date end = null;
			try {
				start = df.parse(sStr);
				end = df.parse(eStr);
			}catch (ParseException e) {
				this.close();
				throw new HandleException("can't create datetime-range.");
			}

			Log.debug("From "+start+" TO "+end);
			int dsidx = binarySearch(uidlList,topList,start,MODE.GREATER);
			int deidx = binarySearch(uidlList,topList,end,MODE.LESSER);
			Log.debug("dsidx="+dsidx+",deidx="+deidx);
			if(!checkDataExist(dsidx,deidx,uidlList.size())) {
				this.close();
				return new BasicMailDTO[0];
			}
			// Worked example: the day covers positions 10..19, and sidx=0, eidx=4 give aeidx=19
			// and asidx=15. That returns positions 15..19 newest first, the five newest of the
			// day. With sidx=12, aeidx=7 falls below 10 and the result is empty.
			int aeidx = deidx-sidx;
			if (aeidx<dsidx) {
				this.close();
				return new BasicMailDTO[0];
			}

			// asidx is clamped to the day's first position, so a page reaching past the oldest
			// mail of the day is cut short rather than spilling into the previous day.
			int asidx = deidx-eidx;
			if (asidx<dsidx) {
				asidx = dsidx;
			}
			Log.debug("asidx="+asidx+",aeidx="+aeidx);
			topList = fillTopListByRange(asidx,aeidx,uidlList,topList);
			this.close();
			if (cacheObj != null) {
				cacheObj.setTopList(topList);
			}
			headers = populateHeaderList(asidx,aeidx,uidlList,topList);
			return headers;
		}catch(HandleException e) {
			this.close();
			throw e;
		}
	}

	// end is inclusive and is clamped to the list size. Each entry is inserted at position 0, so
	// position end comes out first. For range 2..4 the array holds positions 4, 3, 2.
	private IMailDTO[] populateHeaderList(int start,int end,Vector<UidlElement> uidlList,HashMap<String,IMailDTO> topList) {
		Vector rc = new Vector();
		end++;
		if (end>=uidlList.size()) end = uidlList.size();
		for (int i=start;i<end;i++) {
			UidlElement uidl = uidlList.get(i);	
			IMailDTO dto = topList.get(uidl.getUidl());
			rc.add(0, dto);
		}
		return (IMailDTO[])rc.toArray(new IMailDTO[0]);
	}

	// Whole mails (RETR) of the day, newest first: the day's headers, then each mail by its UIDL.
	private Vector<IMailDTO> getListByDate(IConnectorSession cacheObj,IAccountData acc,ISearchDestination dest,Date date) throws HandleException {
		// A temporary session is created when none is given, because getHeadersByDate stores the
		// checked UIDL list into it and the RETR loop reads that list back.
		if (cacheObj == null) cacheObj = new Pop3ConnectorSession();
		Vector<IMailDTO> rc = new Vector<IMailDTO>();
		for (IMailDTO header : getHeadersByDate(cacheObj,acc,dest,date)) {
			rc.add(getMail(cacheObj.getUidlList(),header.getHeader().getHeaderUIDL()));
		}
		return rc;
	}

	// The index's string form is used as the UIDL. A null index or a non-POP3 account raises
	// IncorrectData before any account field is changed.
	public IMailDTO getMail(IConnectorSession cacheObj,IAccountData acc, ISearchDestination dest,
			IObjectIndex oidx) throws StoreNotFound, ServerDown, NoSuchRights,
			IncorrectStore, DataNotFound, IncorrectData, HandleException {

		Vector uidlList = getCurrentUidlList(cacheObj);

		if (oidx == null) {
			throw new IncorrectData("message-id is null. cannot retrieve data.");
		}
		if (!(acc instanceof Pop3AccountData)) {
			throw new IncorrectData("account data type must be Pop3AccountData");
		}
		Pop3AccountData pacc = (Pop3AccountData) acc;
		this.setAccount(pacc.getUserID(), pacc.getPassword(), pacc.getServiceInfo().getServerAddress(), pacc.getServiceInfo().getServerAddress2(), pacc.getServiceInfo().getPort());

		Object oid = oidx.getIndex();

		Log.debug("getMail::oid="+oid);
		IMailDTO mail = this.getMail(uidlList,oid.toString());
		return mail;
	}

	protected IMailDTO getMail(Vector<UidlElement> uidlList,String uidl) throws HandleException {

		String retr = getRetrByUidl(uidlList,uidl);
		return Pop3Translator.RetrString2MailDTO(retr,uidl);
	}

	// POP3 exposes a single mailbox, so the result is always one folder built from a new
	// Pop3FolderIndex.
	public FolderMetadata[] getMailFolders(IAccountData acc,
			ISearchDestination dest) throws StoreNotFound, NoSuchRights,
			ServerDown, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		FolderMetadata[] folders = new FolderMetadata[1];
		folders[0] = this.populateFolder(new Pop3FolderIndex());
		return folders;
	}

	// Sets a partial account here, and getHeadersByDate sets the full one again before connecting.
	// The result holds whole mails in the same newest-first order as the day's headers.
	public IMailDTO[] getMailsByDate(IConnectorSession cacheObj,IAccountData acc,ISearchDestination dest, Date date)
	throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
	IncorrectStore, IncorrectData, HandleException {
		Vector uidlList = getCurrentUidlList(cacheObj);
		IMailDTO[] headers = new IMailDTO[0];
		if (!(acc instanceof Pop3AccountData)) {
			throw new IncorrectData("account data type must be Pop3AccountData");
		}
		Pop3AccountData pacc = (Pop3AccountData)acc;
		this.setUserID(pacc.getUserID());
		this.setPassword(pacc.getPassword());
		this.setServerAddress(acc.getServiceInfo().getServerAddress());
		Vector ar = getListByDate(cacheObj,acc,dest,date);
		headers = (IMailDTO[]) ar.toArray(headers);
		return headers;
	}

	public IMailDTO[] getSentMails(IAccountData acc) throws ServerDown,
			HandleException {
		throw new HandleException(
				"Pop3 Mail Store does not support getSentMails.");
	}

	public IMailDTO[] getSentMailsByDate(IAccountData acc, Date date)
			throws ServerDown, HandleException {
		throw new HandleException(
				"Pop3 Mail Store does not support getSentMailsByDate.");
	}

	// Sets the full account and returns the UIDL list straight from the base class, without
	// wrapping it in object indexes.
	public Vector<UidlElement> getInitialUidls(IAccountData acc) throws HandleException {
		Pop3AccountData pacc = (Pop3AccountData) acc;
		this.setAccount(pacc.getUserID(), pacc.getPassword(), pacc
				.getServiceInfo().getServerAddress(),
				pacc.getServiceInfo()
				.getServerAddress2(), pacc
				.getServiceInfo().getPort());

		return super.getUIDLList();
	}

	public IObjectIndex[] getUIDLs(IAccountData acc,ISearchDestination dest)
	throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
	DataNotFound, IncorrectData, HandleException {

		if (!(acc instanceof Pop3AccountData)) {
			throw new IncorrectData("account data type must be Pop3AccountData");
		}
		Pop3AccountData pacc = (Pop3AccountData) acc;
		

		this.setAccount(pacc.getUserID(), pacc.getPassword(), pacc
				.getServiceInfo().getServerAddress(),
				pacc.getServiceInfo()
				.getServerAddress2(), pacc
				.getServiceInfo().getPort());

		Vector uidlList = super.getUIDLList();
		ArrayList uidlarray = new ArrayList();
		// Each UIDL becomes a Pop3ObjectIndex, keeping the order of the server's list.
		for (UidlElement uidl : (Vector<UidlElement>) uidlList) {
			uidlarray.add(new Pop3ObjectIndex(uidl.getUidl()));
		}
		Pop3ObjectIndex[] uidls = new Pop3ObjectIndex[uidlarray.size()];
		uidls = (Pop3ObjectIndex[]) uidlarray.toArray(uidls);
		return uidls;
	}

	public IObjectIndex[] getUIDLsByDate(IAccountData acc,ISearchDestination dest, Date date)
			throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
			DataNotFound, IncorrectData, HandleException {
		IMailDTO[] headers = getHeadersByDate(acc,dest, date);

		// Headers with no UIDL are logged and skipped, so the result can be shorter than the day's
		// mail count. The order stays newest first.
		if (headers == null) return new Pop3ObjectIndex[0];
	
		ArrayList uidlarray = new ArrayList();
		for (int i=0;i<headers.length;i++) {
			String uidl = headers[i].getHeader().getHeaderUIDL();
			if (uidl == null) {
				Log.debug("skip message "+headers[i].getHeader().getHeaderSubject()+" because of no Message-ID.");
			}else{
				uidlarray.add(new Pop3ObjectIndex(uidl));
			}
		}
		Pop3ObjectIndex[] uidls = new Pop3ObjectIndex[uidlarray.size()];
		uidls = (Pop3ObjectIndex[]) uidlarray.toArray(uidls);
		return uidls;
	}

	public IObjectIndex sendMail(IAccountData acc, IMailDTO mail)
			throws NoSuchRights, ServerDown, IncorrectData, HandleException {
		throw new HandleException("Pop3 Mail Store does not support sendMail.");
	}

	// The store-level operations delete, getAllDatas, getFolderList, read and searchByDate all
	// delegate to the session-less mail methods.
	public void delete(IAccountData acc, ISearchDestination dest, IObjectIndex oidx) throws Exception {
		deleteMail(acc,oidx);
	}

	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest) throws Exception{
		return getHeaders(acc,dest);
	}

	public IRecordObject getFolderIndexFromString(String indexString) throws IncorrectData{
		return new Pop3FolderIndex();
	}

	public FolderMetadata[] getFolderList(IAccountData acc, ISearchDestination dest) throws Exception{
		return getMailFolders(acc,dest);
	}

	public String getName() throws Exception{
		return storeName;
	}

	public ISearchDestination getPresetDestination(IAccountData acc, int position) throws IncorrectData, HandleException{
		BasicSearchDestination dst = new BasicSearchDestination(null,new Pop3FolderIndex());
		return dst;
	}

	// Only the "server" field of the raw data is read. When it is absent, the returned info keeps
	// whatever address Pop3ServiceInfo starts with.
	public IServiceInfo getServiceInfo(IServiceInfoRawData _serviceData) throws Exception{
		HashMap h = _serviceData.getFieldSet();
		Pop3ServiceInfo info = new Pop3ServiceInfo(storeID,storeName);
		String serverAddress = (String)h.get("server");
		if ( serverAddress!=null) {
			info.setServerAddress(serverAddress);
		}
		return info;
	}

	public IStoreID getStoreID() throws Exception{
		return storeID;
	}

	public IRecordObject read(IAccountData acc,ISearchDestination dest,IObjectIndex oidx) throws Exception{
		return getMail(acc,dest,oidx);
	}

	public IRecordObject[] search(IAccountData acc,ISearchFormula formula) throws Exception{
		throw new HandleException("Pop3 Mail Store does not support search.");
	}
	
	public IRecordObject[] searchByDate(IAccountData acc,ISearchDestination dest,Date date) throws Exception{
		return getHeadersByDate(acc,dest,date);
	}

	public IObjectIndex write(IAccountData acc,ISearchDestination dest,IRecordObject record) throws Exception{
		throw new HandleException("Pop3 Mail Store does not support write.");
	}
	// The folder's oid is stored twice, directly and under the key "oid" in its field set, and its
	// name is the folder index value as a string.
	protected FolderMetadata populateFolder(IFolderIndex idx){
		FolderMetadata folder = new FolderMetadata();
		folder.setOid(idx);
		HashMap h = new HashMap();
		h.put("oid", idx);
		folder.setFieldSet(h);
		folder.setFolderName(idx.getIndex().toString());
		return folder;
	}

	// These overrides pass a null session, so every call reads a fresh UIDL list and stores no
	// header map.
	@Override
	public void deleteMail(IAccountData acc, IObjectIndex oid)
			throws ServerDown, NoSuchRights, DataNotFound, IncorrectData,
			HandleException {
		deleteMail(null,acc,oid);
	}

	@Override
	public IMailDTO[] getHeaders(IAccountData acc,
			ISearchDestination dest) throws StoreNotFound, ServerDown,
			NoSuchRights, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		return getHeaders(null,acc,dest);
	}

	@Override
	public IMailDTO[] getHeadersByDate(IAccountData acc,
			ISearchDestination dest, Date date) throws StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {
		return getHeadersByDate(null,acc,dest,date);
	}


	@Override
	public IMailDTO getMail(IAccountData acc,
			ISearchDestination dest, IObjectIndex oid)
			throws StoreNotFound, ServerDown, NoSuchRights,
			IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		return getMail(null,acc,dest,oid);
	}

	@Override
	public IMailDTO[] getMailsByDate(IAccountData acc,
			ISearchDestination dest, Date date) throws StoreNotFound,
			NoSuchRights, ServerDown, DataNotFound, IncorrectStore,
			IncorrectData, HandleException {
		return getMailsByDate(null,acc,dest,date);
	}


	// start and end are inclusive list positions, and the connection must already be open. Headers
	// already in the map are not fetched again, so ranges that overlap an earlier call cost no
	// extra TOP requests.
	protected HashMap<String,IMailDTO> fillTopListByRange (int start,int end,Vector<UidlElement> uidlList,HashMap<String,IMailDTO> topList)
	throws HandleException {
		if (topList == null) {
			topList = new HashMap<String,IMailDTO>();
		}
		
		// An empty or reversed range, or a start past the list, returns the map unchanged. A new
		// empty map is returned when none was passed.
		if (start >= uidlList.size()) {
			return topList;
		}
		
		if (end < start) {
			return topList;
		}
		// end is turned into an exclusive bound and clamped, so a range such as 8..20 on a 10-item
		// list fetches positions 8 and 9.
		end++;
		if (end>=uidlList.size()) end = uidlList.size();
		List sub = uidlList.subList(start, end);
		for (UidlElement uidl : (List<UidlElement>) sub) {
			IMailDTO top = topList.get(uidl.getUidl());
			if (top != null) {
				continue;
			}
			String topStr = getTopByUidlWithoutOpen(uidlList, uidl.getUidl());
			topList.put(uidl.getUidl(), Pop3Translator.TopString2MailDTO(topStr, uidl.getUidl()));
		}
		return topList;
	}

	// Same as fillTopListByRange, with start and end converted through reverseIndex first.
	public HashMap<String,IMailDTO> fillTopListByRangeR (int start,int end,Vector<UidlElement> uidlList,HashMap<String,IMailDTO> topList)
	throws HandleException {
		// Unlike fillTopListByRange, this method validates the list through the variant without
		// the WithoutOpen suffix. end goes through reverseIndex to become the lower bound and
		// start the upper bound. If the converted pair comes out with its end below its start,
		// fillTopListByRange returns the map unchanged.
		uidlList = checkUidlListNotEmpty(uidlList);
		int s = this.reverseIndex(end , uidlList.size());
		int e = this.reverseIndex(start,uidlList.size());

		return fillTopListByRange(s,e,uidlList,topList);
	}
}
