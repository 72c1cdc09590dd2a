package jp.co.sollevel.eai.notes.store;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.sollevel.common.PropertyHandlerBaseImpl;
import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;

import lotus.domino.Database;
import lotus.domino.DateRange;
import lotus.domino.DateTime;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;

@SuppressWarnings({"unchecked", "deprecation"})
public abstract class EAINotesBase {
	protected static Properties prop = null;
	private Session m_sessionObj = null;
	private DbDirectory m_dbDirObj = null;
	private Database m_dbObj = null;
	
	protected abstract String getElmentName();
	

	/**
	 * This method create an IFolderIndex from a foldername.
	 * @param strFolderName
	 * @return IFolderIndex
	 * @throws IncorrectData
	 */
	public IRecordObject getFolderIndexFromString(String strFolderName) throws IncorrectData{
		String l_strFolderName = (strFolderName == null)? this.getElmentName(): strFolderName;
		BasicRecordObject rc = new BasicRecordObject();
		rc.setOid(new NotesFolderIndex(l_strFolderName));
		HashMap h = new HashMap();
		h.put("IFolderIndex", rc.getOid());
		try {
			rc.setFieldSet(h);
			return rc; 
		}catch (IllegalAccessException e) {
			Log.error("getFolderIndexFromString:error on setting IFolderIndex" , e);
			throw new IncorrectData("getFolderIndexFromString:error on setting IFolderIndex");
		}
	}
	
	/** 
	 * This method gets a server IOR from a Domino Server Address 
	 * @param  strMailSvr Domino Server Address : in form of either hostname:port,hostname,or ip-address.
	 * @return String IOR of the Domino Server 
	 * @throws IncorrectData when the alternate URI fails to return an IOR.
	 */
	private String getIORFromServer(String strMailSvr)throws IncorrectData{
		String l_strIor = null;
		String l_strURI1 = null;
		String l_strURI2 = null;
		Log.debug("getIORFromServer:strMailSvr=" + strMailSvr);
		if(strMailSvr.indexOf(":") > 0){
			l_strURI1 = strMailSvr;
		}else{
			l_strURI1 = strMailSvr + ":80";
			l_strURI2 = strMailSvr + ":8080";
		}
		Log.debug("l_strURI1=" + l_strURI1);
		Log.debug("l_strURI2=" + l_strURI2);
		try{
			l_strIor = NotesFactory.getIOR(l_strURI1);
		}catch(NotesException l_notesExObj){
			//use alternate URI if specified.
			if( l_strURI2 != null ){
				try{
					l_strIor = NotesFactory.getIOR(l_strURI2);
				}catch(NotesException l_notesExObj2){
					throw new IncorrectData(l_notesExObj2.id + l_notesExObj2.text);
				}
			}
		}
		return l_strIor;
	}
	
	
	/** 
	 * This method gets a server IOR from a file named after the server in the "diiop" directory.
	 * @param  strMailServer Domino Server Address:in form of host name or ip-address.
	 * @return String IOR of the Domino Server 
	 * @throws DataNotFound if the file cannot be read.
	 */
	private String getIORFromFile(String strMailServer) throws DataNotFound{
		String l_strIor = null;
		try{
			String strIorFile = prop.getProperty("diiop");
			strIorFile += strMailServer + ".txt";
			Log.debug("IOR_filename:" +strIorFile);
			FileInputStream l_fileInStreamObj = new FileInputStream(strIorFile);
			InputStreamReader l_inStremReaderObj = new InputStreamReader(l_fileInStreamObj);
			BufferedReader l_bufReaderObj = new BufferedReader(l_inStremReaderObj);
			l_strIor = l_bufReaderObj.readLine();
			l_fileInStreamObj.close();
		}catch(Exception l_fexcepObj){
			throw new DataNotFound(l_fexcepObj.getMessage());
		}
		return l_strIor;
	}
	

	
	/**
	 * Creates the Notes session and the database directory.
	 * 
	 * @param strUser			Domino user name
	 * @param strPassword		Internet password
	 * @param strMailServer		IP or domain name of the server
	 * @param strMailServer2	secondary server tried when the first one does not respond
	 * @throws NoSuchRights		when the session cannot be created
	 * @throws ServerDown		when no IOR could be obtained
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	private void _init(String strUser,String strPassword,String strMailServer,String strMailServer2) 
		throws NoSuchRights, ServerDown, DataNotFound, IncorrectData, HandleException {
			Log.debug("_init:strUser=" + strUser);
			if (prop == null){
				try {
					prop = PropertyHandlerBaseImpl.getInstance().getProperties("jp.co.sollevel.eai.notes");
				}catch(Exception ex){
					Log.error("", ex);
				}
			}
			String l_strIor = null;
			try{
				l_strIor = getIORFromFile(strMailServer);
			}catch(DataNotFound dnfe){
				//no IOR file: fall back to asking the server
			}catch(Exception e){
				Log.error("", e);
				throw new HandleException("SYSTEM ERROR");
			}
	
			if (l_strIor == null){
				try{
					l_strIor = getIORFromServer(strMailServer);
				}catch(IncorrectData idata){
					//ignored: the secondary server is tried next
				}
			}
			if (l_strIor == null && strMailServer2 != null){
				Log.warn("server " + strMailServer + " not respond. try " + strMailServer2 + ".");
				try{
					l_strIor = getIORFromServer(strMailServer2);
				}catch(IncorrectData idata){
					//ignored: a missing IOR is reported below
				}
			}
			Log.debug("_init:l_strIor=" + l_strIor);
			if (l_strIor == null) throw new ServerDown("could not get IOR from server: assume server is down");
	        try {
				m_sessionObj = NotesFactory.createSessionWithIOR(l_strIor,strUser,strPassword);
				Log.trace("_init:userName=" + m_sessionObj.getUserName());
				Log.trace("_init:commonUserName=" + m_sessionObj.getCommonUserName());
				m_dbDirObj = m_sessionObj.getDbDirectory(null); //null==local
			} catch (NotesException ne) {
				int errCode = ne.id;
				String msg = ne.getMessage();
				recycleObjects();
				throw new NoSuchRights("(" + errCode + ")" + msg);
			}
	}
	
	/**
	 * create Notes session from the account data and open its mail database. 
	 * @param acc Notes account holding user id, password, servers and mail database name
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	protected void initSession(NotesAccountData acc) 
		throws NoSuchRights, ServerDown, DataNotFound, IncorrectData, HandleException {
		String strUser = acc.getUserID();
		String strPassword = acc.getInternetPassword();
		NotesServiceInfo info = (NotesServiceInfo)acc.getServiceInfo();
		String strMailServer = info.getServerAddress();
		String strMailServer2 = info.getServerAddress2();
		String strMailDb = info.getDatabase();
		Log.debug("initSession:user=" + strUser + ":server=" + strMailServer + ":server2=" + strMailServer2 + ":db=" + strMailDb);

		_init(strUser, strPassword, strMailServer, strMailServer2);
		try {
			if( strMailDb == null ){
				m_dbObj = m_dbDirObj.openMailDatabase();
			} else {
				m_dbObj = m_dbDirObj.openDatabase(strMailDb);
			}
		}catch(NotesException l_notesExObj){
			Log.debug("failed to open mail database via openDatabase()/openMailDatabase()");
			throw new NoSuchRights(l_notesExObj.getMessage());
		}
	}

	/**
	 * create Notes session from the account data and open the specified database. 
	 * @param acc Notes account holding user id, password and servers
	 * @param database database to open
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	protected void initSession(NotesAccountData acc, IDatabaseIndex database) 
		throws NoSuchRights, ServerDown, DataNotFound, IncorrectData, HandleException {
		String strUser = acc.getUserID();
		String strPassword = acc.getInternetPassword();
		NotesServiceInfo info = (NotesServiceInfo)acc.getServiceInfo();
		String strMailServer = info.getServerAddress();
		String strMailServer2 = info.getServerAddress2();
		String strDBName = database.getIndex().toString();
		Log.debug("initSession:user=" + strUser + ":server=" + strMailServer + ":server2=" + strMailServer2 + ":DB=" + strDBName);

		_init(strUser, strPassword, strMailServer, strMailServer2);
		try {
			if( strDBName == null ){
				m_dbObj = m_dbDirObj.openMailDatabase();
			} else {
				m_dbObj = m_dbDirObj.openDatabase(strDBName);
			}
		}catch(NotesException l_notesExObj){
			Log.error("filed to Open Database " + strDBName, l_notesExObj);
			if (l_notesExObj.id == 4003){
				throw new StoreNotFound("Store '" + strDBName + "' not found.");
			}else{
				throw new NoSuchRights(l_notesExObj.getMessage());
			}
		}
	}
	
	protected DateTime getOffsetDateTime(int offsetDays) throws ServerDown, HandleException {
		if( m_sessionObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		DateTime l_dateTimeObj = null;
		
		try {
			l_dateTimeObj = m_sessionObj.createDateTime("Today");
			l_dateTimeObj.adjustDay(-1 * offsetDays);
		} catch(NotesException l_excepObj){
			throw new ServerDown(l_excepObj.id + l_excepObj.text);
		}
		
		return l_dateTimeObj;
	}

	protected DocumentCollection search(String query, DateTime datetime) throws ServerDown, HandleException {
		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		DocumentCollection col = null;
		
		try {
			col = m_dbObj.search(query, datetime);
		} catch(NotesException l_excepObj){
			throw new ServerDown(l_excepObj.id + l_excepObj.text);
		}
		
		return col;
	}
	
	protected DateTime createDateTime(String dateStr) throws NullPointerException, ParseException {
		if( m_sessionObj == null ){
			throw new NullPointerException("EAINotesBase.initSession() must be called first.");
		}
		if( dateStr == null ){
			throw new NullPointerException("dateStr must not be null.");
		}
		
		DateTime l_dateTimeObj = null;
		
		try {
			l_dateTimeObj = m_sessionObj.createDateTime(dateStr);
		} catch(NotesException l_excepObj){
			throw new ParseException("date string format couldn't parsed by Notes Session Object", 0);
		}
		
		return l_dateTimeObj;
	}
	
	protected DateTime createDateTime(Date date) throws NullPointerException {		
		if( m_sessionObj == null ){
			throw new NullPointerException("EAINotesBase.initSession() must be called first.");
		}
		if( date == null ){
			throw new NullPointerException("date must not be null.");
		}
		
		DateTime l_dateTimeObj = null;
		
		try {
			l_dateTimeObj = m_sessionObj.createDateTime(date);
		} catch(NotesException l_excepObj){
			//returns null on failure
		}
		
		return l_dateTimeObj;
	}

	protected DateRange createDateRange(Date startDate, Date endDate) throws ServerDown, HandleException {
		if( m_sessionObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}
		
		DateTime l_dateTimeStartObj = null;
		DateTime l_dateTimeEndObj = null;
		DateRange l_dateRangeObj = null;
		
		try {
			l_dateTimeStartObj = m_sessionObj.createDateTime(startDate);
			l_dateTimeEndObj = m_sessionObj.createDateTime(endDate);
		} catch(NotesException l_excepObj){
			throw new ServerDown(l_excepObj.id + l_excepObj.text);
		}
		
		try {
			l_dateRangeObj = m_sessionObj.createDateRange(l_dateTimeStartObj, l_dateTimeEndObj);
		} catch(NotesException l_excepObj){
			throw new ServerDown(l_excepObj.id + l_excepObj.text);
		} finally {
			try{
				if( l_dateTimeStartObj != null ){
					l_dateTimeStartObj.recycle();
				}
				if( l_dateTimeEndObj != null ){
					l_dateTimeEndObj.recycle();
				}
			}catch(NotesException l_notesExcepObj){
				//errors on clean up are ignored
			}
		}
		
		return l_dateRangeObj;
	}
	
	protected DateRange createDateRange(String datePoint, int offsetDays, boolean isPointStartDate) throws ServerDown, HandleException {
		if( m_sessionObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}
		
		DateTime l_dateTimeStartObj = null;
		DateTime l_dateTimeEndObj = null;
		DateRange l_dateRangeObj = null;
		
		try {
			l_dateTimeStartObj = m_sessionObj.createDateTime(datePoint);
			l_dateTimeEndObj = m_sessionObj.createDateTime(datePoint);

			if( isPointStartDate ){
				l_dateTimeEndObj.adjustDay(offsetDays);
			} else {
				l_dateTimeStartObj.adjustDay(-1 * offsetDays);
			}
		} catch(NotesException l_excepObj){
			throw new ServerDown(l_excepObj.id + l_excepObj.text);
		}
		
		try {
			l_dateRangeObj = m_sessionObj.createDateRange(l_dateTimeStartObj, l_dateTimeEndObj);
		} catch(NotesException l_excepObj){
			throw new ServerDown(l_excepObj.id + l_excepObj.text);
		} finally {
			try{
				if( l_dateTimeStartObj != null ){
					l_dateTimeStartObj.recycle();
				}
				if( l_dateTimeEndObj != null ){
					l_dateTimeEndObj.recycle();
				}
			}catch(NotesException l_notesExcepObj){
				//errors on clean up are ignored
			}
		}
		
		return l_dateRangeObj;
	}
		
	
	

	/**
	 * create new Notes document
	 * @return Notes Document
	 * 
	 */
	protected Document CreateDocument() throws DataNotFound, HandleException{

		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		Document d = null;

		try{
			d = m_dbObj.createDocument();
		}catch(NotesException l_notesExcepObj){
			throw new DataNotFound(l_notesExcepObj.id + l_notesExcepObj.text);
		}	
		return d; 
	}
	
	/**
	 * @return Vector of Views
	 * @throws ServerDown
	 */
	@SuppressWarnings("unchecked")
	protected Vector<View> getViews() throws ServerDown, HandleException {
		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		Vector v = null;

		try{
			v = m_dbObj.getViews();
		}catch(NotesException e){
			throw new ServerDown(e.id + e.text);
		}
		return v;
	}

	
	/**
	 * get Notes View
	 * @param folder corresponds to Notes View
	 * @return Notes View
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected View getView(IFolderIndex folder)	throws ServerDown, HandleException{

		String viewName = folder.getIndex().toString();

		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		View v = null;

		try{
			v = m_dbObj.getView(viewName);
		}catch(NotesException e){
			Log.error("NotesException on getView", e);
			throw new ServerDown(e.id + e.text);
		}
		return v;
	}

	protected String getUNID( IObjectIndex idx ){
		return (String) idx.getIndex();
	}
	
	/**
	 * @param idx
	 * @return
	 * @throws DataNotFound
	 */
	protected Document getDocument(IObjectIndex idx) throws DataNotFound, HandleException{

		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		Document d = null;

		try{
			d = m_dbObj.getDocumentByUNID(getUNID(idx));
		}catch(NotesException l_notesExcepObj){
			throw new DataNotFound(l_notesExcepObj.id + l_notesExcepObj.text);
		}	
		return d; 
	}
	
	/**
	 * delete document
	 * @param idx
	 * @throws DataNotFound
	 * @throws HandleException
	 */
	protected void deleteDocument(IObjectIndex idx) throws DataNotFound, HandleException{

		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		Document d = null;
		String unid = getUNID(idx);
		
		try{
			d = m_dbObj.getDocumentByUNID(unid);
			d.remove(true);
			d.recycle();
			d = null;
			Log.debug("document " + unid + " deleted");
		}catch(NotesException l_notesExcepObj){
			throw new DataNotFound(l_notesExcepObj.id + l_notesExcepObj.text);
		}	
	}
	
	/**
	 * @param idx
	 * @return
	 * @throws DataNotFound
	 */
	protected Document getDocumentByUNID(IObjectIndex idx) throws DataNotFound, HandleException{

		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		Document d = null;

		try{
			d = m_dbObj.getDocumentByUNID((String)idx.getIndex());
		}catch(NotesException l_notesExcepObj){
			throw new DataNotFound(l_notesExcepObj.id + l_notesExcepObj.text);
		}	

		return d; 
	}

	/**
	 * @return
	 * @throws NoSuchRights
	 * @throws HandleException 
	 */
	protected Document createDocument() throws NoSuchRights, HandleException{
		if( m_dbObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		Document d = null;

		try{
			d = m_dbObj.createDocument();
		}catch(NotesException l_notesExcepObj){
			throw new NoSuchRights(l_notesExcepObj.id + l_notesExcepObj.text);
		}	
		return d; 
	}

	/**
	 * DONT CALL THIS FROM OUTSIDE
	 * @throws ServerDown
	 */
	protected void recycleObjects() throws ServerDown{
		try{
			if (m_dbObj != null)		m_dbObj.recycle();
			if (m_dbDirObj != null)		m_dbDirObj.recycle();
			if (m_sessionObj != null)	m_sessionObj.recycle();
		}catch(NotesException l_exceptionObj){
			throw new ServerDown(l_exceptionObj.id + l_exceptionObj.text);
		}
	}
	
	/**
	 * @param doc
	 * @param objRecord
	 * @throws HandleException
	 */
	@SuppressWarnings("unchecked")
	protected void updateFieldsFromNotesDBFieldSet(Document doc,IRecordObject objRecord) throws HandleException{

		HashMap fieldSet = null;
		Vector items;
		
		try {
			fieldSet = objRecord.getFieldSet();
			items = null;
		}catch (Exception e){
			Log.error("", e);
			throw new HandleException(e.getMessage());
		}

		try {
			items = doc.getItems();
		}catch(NotesException l_exceptionObj){
			throw new HandleException(l_exceptionObj.id + l_exceptionObj.text);
		}

		Enumeration en = items.elements();
		while (en.hasMoreElements()) {
			Item item = (Item) en.nextElement();
			try{
				String name = item.getName();
				String strValue = item.getValueString();
				Log.trace("Item ("+name + ":" + strValue + ")");
				String name_ignoreCase = name.toUpperCase();

				Object o = fieldSet.containsKey(name) ? fieldSet.get(name) : fieldSet.get(name_ignoreCase);
				if ( o != null) {
					if( o instanceof Date ){
						item.setDateTimeValue(createDateTime((Date)o));
					} else if( o instanceof String ) {
						item.setValueString((String)o);
					} else if( o instanceof Integer ) {
						item.setValueInteger((Integer)o);
					} else if( o instanceof Double ) {
						item.setValueDouble((Double)o);
					}
				}

				strValue = item.getValueString();
				Log.trace("changed ("+name + ":" + strValue + ")");

			}catch(NotesException l_exceptionObj){
				throw new HandleException(l_exceptionObj.id + l_exceptionObj.text);
			}
		}
	}

	/**
	 * @param doc
	 * @return populated HashMap
	 * @throws HandleException
	 */
	@SuppressWarnings("unchecked")
	protected HashMap<String, Object> populateHashMap(Document doc)	throws HandleException{

		HashMap rc = new HashMap();

		Vector items = null;
		try {
			items = doc.getItems();
		}catch(NotesException l_exceptionObj){
			throw new HandleException(l_exceptionObj.id + l_exceptionObj.text);
		}

		Enumeration en = items.elements();
		while (en.hasMoreElements()) {
			Item item = (Item) en.nextElement();
		
			try{
				String name = item.getName();
				Object value = null;

				switch(item.getType()){
					//error, unavailable and unknown item types
					case 0:
					case 256:
					case 512:
						throw new HandleException("Notes item returned ERRITEM/UNAVAILABLE/UNKNOWN on getType");	
					//item types read as string
					case Item.RICHTEXT:
					case 4:
					case 7:
					case 8:
					case 17:
					case 20:
					case 21:
					case 1074:
					case 1075:
					case 1076:
					case Item.TEXT:
					case 1536:
					case 1792:
						value = item.getValueString();
						break;
					//numbers: Integer when the value is integral, else Double
					case Item.NUMBERS: {
						int in = item.getValueInteger();
						double dn = item.getValueDouble();
						Log.trace("integer number=" + in + ".double number=" + dn);
						if ( in == dn ){
							value = new Integer(in);
						}else{
							value = new Double(dn);
						}
						break;
					}
					//date/time
					case Item.DATETIMES: {
						try {
							value = item.getDateTimeValue().toJavaDate();
						} catch(Exception e) {
							Log.trace("DATETIME conversion error:"+name);
						}
						break;
					}
					default:	
						break;
				}
				rc.put(name, value);
			}catch(NotesException l_exceptionObj){
				throw new HandleException(l_exceptionObj.id + l_exceptionObj.text);
			}
		}
		return rc;
	}
	
	protected String getUserID(NotesAccountData acc){
		if( acc == null ){
			return null;
		}
		return acc.getUserID();
	}

	protected String getInternetPassword(NotesAccountData acc){
		if( acc == null ){
			return null;
		}
		return acc.getInternetPassword();
	}

	protected String getServerAddress(NotesAccountData acc){
		if( acc == null ){
			return null;
		}
		return acc.getServiceInfo().getServerAddress();
	}
	
	
	protected String getCommonUserNameFromSession() throws HandleException{

		String commonUserName = "";

		if( m_sessionObj == null ){
			throw new HandleException("EAINotesBase.initSession() must be called first.");
		}

		try {
			commonUserName = m_sessionObj.getCommonUserName();
		} catch(NotesException l_excepObj){
			throw new ServerDown(l_excepObj.id + l_excepObj.text);
		}

		return commonUserName;
	}

	/**
	 * This method extracts the short account name from a full name notation such as
	 * "CN=name/OU=unit/O=org@domain": the part after '@' is dropped and the
	 * "key=" prefixes of the '/'-separated parts are removed.
	 * @param src source name format (either full name or notes-id)
	 * @return notes-id if source format is full name, else returns source as is.
	 */
	protected String getAccountStringFromFullname(String src) {
		String notesId = "";
		if (src.startsWith("CN=")) {
			int atIndx = src.indexOf('@');
			if( atIndx != -1 ){
				src = src.substring(0,atIndx);			
			}
			StringTokenizer sParser = new StringTokenizer(src, "/");
			String sPart = "";
			
			while (sParser.hasMoreTokens()) 
			{
				sPart = sParser.nextToken();
				sPart = sPart.substring(sPart.indexOf("=")+1);
				if (sParser.hasMoreTokens())
				{
					notesId = notesId + sPart + "/";
				} 
				else 
				{
					notesId = notesId + sPart;
				}
			}
		}
		if (notesId.length() == 0) return src;
		return notesId;
	}
	
	
	/**
	 * get file path of the opened database
	 * 
	 * @return file path of the opened database
	 * @throws HandleException
	 */
	protected String getFilePath() throws HandleException{				
		String dbName = null;
		try {
			dbName = m_dbObj.getFilePath();
		}catch(NotesException ne){
			throw new HandleException(ne.id + ne.text);
		}
		return dbName;
	}
}
