/*
 * Shared base for Exchange stores reached over WebDAV: it finds the user's directory domain,
 * mailbox server and mail address through Active Directory, then builds the HTTP(S) URL of the
 * mailbox. With userID and password already set, a caller runs setServerAddress or
 * exSetServerAddress, which fill domain, mailAddress and serverAddress, and only then calls
 * generateBaseURL. generateBaseURL relies on setUrlType, which probes two URL forms once and keeps
 * the working one in a static field shared by all instances. Directory failures map to
 * NoSuchRights for authentication problems, ServerDown for failed lookups and HandleException for
 * unreadable results or attributes.
 */
package jp.co.sollevel.eai.exch2k.store;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

import jp.co.sollevel.common.ADTool;
import jp.co.sollevel.common.DNSTool;
import jp.co.sollevel.eai.exch2k.dav.DavDateFormat;
import jp.co.sollevel.eai.exch2k.dav.DavSearchCondition;
import jp.co.sollevel.eai.exch2k.dav.DavSearchOperator;
import jp.co.sollevel.eai.exch2k.dav.DavSearchType;
import jp.co.sollevel.eai.exch2k.dav.ExWebdavResource;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.IServiceInfoRawData;
import jp.co.sollevel.store.BasicObjectIndex;
import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchCondition;
import jp.co.sollevel.store.ISearchConditionElement;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SearchCondition;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.client.AddressBookSearchCondition;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;

public abstract class EAIExch2kBase {

	private static int HTTP_FILE_NOT_FOUND = 404;

	protected static final String DEFAULT_EXCHANGE_BASE_PATH_ELEMENT = "/exchange/";
	/**
	 * Path segment between host and mailbox name; every URL built here has the form protocolPrefix
	 * + serverAddress + this segment + mailbox or store + "/".
	 */
	private String exchageBasePathElement = DEFAULT_EXCHANGE_BASE_PATH_ELEMENT;

	protected static final String DEFAULT_PROTOCOL_PREFIX = "http://";
	protected static final String SSL_PROTOCOL_PREFIX = "https://";
	/**
	 * Replaced by a non-empty protocolPrefix from Exch2kServiceInfo in setServerAddress and
	 * exSetServerAddress, so a service info can switch the URLs to another scheme.
	 */
	protected String protocolPrefix = DEFAULT_PROTOCOL_PREFIX;

	public static final int DEPTH_0 = 0;
	public static final int DEPTH_1 = 1;
	public static final int DEPTH_INFINITY = 2;

	// urlType
	private static final int URL_TYPE_NULL = 0;
	private static final int URL_TYPE_MAIL_ACCOUNT_NAME_PART = 1;
	private static final int URL_TYPE_MAIL_ADDRESS = 2;

	/**
	 * Static, so the URL form found by setUrlType for one instance is reused by every instance of
	 * the class; URL_TYPE_NULL means not yet detected or detection failed.
	 */
	private static int urlType = URL_TYPE_NULL;

	/**
	 * Primary and standby directory addresses, recorded from Exch2kServiceInfo when the server
	 * address is set up.
	 */
	private String adAddress;
	private String adAddress2;
	/**
	 * Host used in mailbox URLs: the CAS address when one is configured, otherwise the IP resolved
	 * for the home mailbox server.
	 */
	private String serverAddress;
	/**
	 * Either the configured CAS address or the short name of the user's home mailbox server taken
	 * from the directory.
	 */
	private String mbkServerAddress;

	private String path; // temp(public)/personal(mailbox)/calendar/contact
	private String userID;
	private String password;
	private String domain;
	/**
	 * Filled from the directory's mail attribute by getFirstExch2kServer or
	 * exGetFirstExch2kServer; setUrlType and generateBaseURL build mailbox paths from it.
	 */
	private String mailAddress;

	/**
	 * Implemented by each store to turn a generic SearchCondition into its DavSearchCondition
	 * form; may fail with HandleException.
	 */
	protected abstract DavSearchCondition convertCondition(SearchCondition sc) throws HandleException;

	protected abstract String getElmentName();

	/**
	 * Decides once which mailbox path form the server accepts and caches it in the static urlType;
	 * later calls return the cached value without any request. The four null checks run before the
	 * cache check, so missing settings fail even when a form is already known; mailAddress itself
	 * is not checked.
	 */
	protected int setUrlType() throws NoSuchRights {
		
		if (userID == null) {
			throw new NullPointerException("set userID first");
		}
		
		if (password == null) {
			throw new NullPointerException("set password first");
		}

		if (serverAddress == null) {
			throw new NullPointerException("set serverAddress first");
		}

		if (domain == null) {
			throw new NullPointerException("set domain first");
		}

		int type = URL_TYPE_NULL;

		if (urlType != type) {
			return urlType;
		}

		// The same NT credentials serve both probes, with serverAddress passed as the host.
		NTCredentials cred = new NTCredentials(userID, password, serverAddress, domain);

		// test with MAIL_ADDRESS.
		String url = null;
		try {
			// First probe uses the full address, e.g. a@b gives protocolPrefix + host +
			// /exchange/a@b/; any exception from constructing the resource counts as failure and
			// falls through to the second form.
			url = protocolPrefix + serverAddress + exchageBasePathElement + mailAddress + "/";
			new ExWebdavResource(url, cred);
			type = URL_TYPE_MAIL_ADDRESS;
		} catch (Exception e) {
			// Only HttpException carries a reason code; other failures are logged with an empty
			// code.
			String codeStr = "";
			if(e instanceof HttpException){
				HttpException he = (HttpException)e;
				int code = he.getReasonCode();
				codeStr = code + "";
			}
			Log.debug("access with url " + url + " failed. message is(" + e.getMessage() + ":" + codeStr +")");
			try {
				// test with MAIL_ACCOUNT_NAME_PART.
				url = protocolPrefix + serverAddress + exchageBasePathElement + mailAddress.substring(0, mailAddress.indexOf('@')) + "/";
				ExWebdavResource davClient = new ExWebdavResource(url, cred);
				davClient.getExistence();
				type = URL_TYPE_MAIL_ACCOUNT_NAME_PART;
			} catch (Exception e2) {
				codeStr = "";
				if(e2 instanceof HttpException){
					HttpException he = (HttpException)e2;
					int code = he.getReasonCode();
					codeStr = code + "";
					// A 401 on the second form stops detection with NoSuchRights; any other
					// failure is only logged and leaves type at URL_TYPE_NULL.
					if(code == HttpStatus.SC_UNAUTHORIZED){
						throw new NoSuchRights("access with url " + url + " failed. message is(" + e2.getMessage() + ":401)");
					}
				}
				Log.debug("access with url " + url + " failed. message is(" + e2.getMessage() + ":" + codeStr +")");
			}
		}
		// URL_TYPE_NULL is stored too, so after a failed detection the next call probes again.
		urlType = type;
		return type;
	}

	/**
	 * Builds the caller's mailbox URL from the cached form; if both probes failed, urlType stays
	 * URL_TYPE_NULL and the default branch throws HandleException.
	 */
	protected String generateBaseURL() throws HandleException {
		if (urlType == URL_TYPE_NULL) {
			setUrlType();
		}
		switch (urlType) {
			case URL_TYPE_MAIL_ACCOUNT_NAME_PART :
				return protocolPrefix + serverAddress + exchageBasePathElement + mailAddress.substring(0, mailAddress.indexOf('@')) + "/";
			case URL_TYPE_MAIL_ADDRESS :
				return protocolPrefix + serverAddress + exchageBasePathElement + mailAddress + "/";
			default :
				throw new HandleException("Illegal urlType detected.");
		}
	}

	/**
	 * Builds a URL for an explicitly named store segment without any URL-form detection; strStore
	 * is inserted as given.
	 */
	protected String generateBaseURL(String strStore) {
		return protocolPrefix + serverAddress + exchageBasePathElement + strStore + "/";
	}

	/**
	 * Reads the root DSE through ADTool from the given address pair and turns its
	 * defaultNamingContext into a dotted DNS domain name.
	 */
	protected String getDomainName (String ADAddress, String ADAddress2) throws ServerDown, HandleException {
		Log.debug("getDomainName:ADAddress=" + ADAddress +",ADAddress2=" +ADAddress2);
		String domainName = null;

		/*
		 * Get domain name.
		 */

		NamingEnumeration results = null;
		ADTool tool = new ADTool();
		try {
			results = tool.getRootDSE(ADAddress,ADAddress2);
		} catch (NoSuchRights nsr) {
			throw nsr;
		} catch (AuthenticationException ae) {
			Log.error("getDomainName:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("getDomainName:Authentication failed(" + ae.getMessage() +")");
		} catch (Exception e) {
			Log.error("getDomainName:error getting rootDSN(" + e.getMessage() +")",  e);
			throw new ServerDown("getDomainName:error getting rootDSN(" + e.getMessage() +")");
		}
		SearchResult result = null;
		try {
			result = (SearchResult) results.next();
		} catch (NamingException e) {
			Log.error("getDomainName:error getting rootDSN(" + e.getMessage() +")",  e);
			throw new HandleException("getDomainName:error getting rootDSN(" + e.getMessage() +")");
		}

		Attribute attr = result.getAttributes().get("defaultNamingContext");
		try {
			domainName = (String) attr.get(0);

		} catch (NamingException e) {
			Log.error("getDomainName:error getting defaultNamingContext, assume server is not AD(" + e.getMessage() +")",  e);
			throw new HandleException("getDomainName:error getting defaultNamingContext, assume server is not AD(" + e.getMessage() +")");
		}
		// Example: DC=example,DC=co,DC=jp becomes DC=example.co.jp after replaceAll, and
		// substring(3) drops the leading DC= to give example.co.jp; only the upper-case ,DC=
		// separator is replaced.
		domainName = domainName.replaceAll(",DC=", ".").substring(3);
		Log.debug("getDomainName:domainName=" +domainName);
		return domainName;
	}

	/**
	 * Looks up the user's own directory record, stores its mail attribute in mailAddress as a side
	 * effect, and returns the short name of the home mailbox server.
	 */
	protected String getFirstExch2kServer (String userID, String paassword, String ADAddress, String ADAddress2, String domain) throws ServerDown, HandleException {
		Log.debug("getFirstExch2kServer:ADAddress=" + ADAddress);
		String exchAddress = null;

		/*
		 * Get user record.
		 */

		NamingEnumeration results = null;
		ADTool tool = new ADTool();
		try {
			results = tool.getUserDetail(userID,password,ADAddress, ADAddress2,domain);
		} catch (NoSuchRights nsr) {
			throw nsr;
		} catch (AuthenticationException ae) {
			Log.error("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")");
		} catch (Exception e) {
			Log.error("getFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new ServerDown("getFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}
		SearchResult result = null;
		try {
			// An empty result is reported as ServerDown, with a message noting a likely
			// authentication failure.
			if (results.hasMore()) {
				result = (SearchResult) results.next();
			} else {
				throw new ServerDown("getFirstExch2kServer:LDAP returns no result of userDetail. assume auth error");
			}
		} catch (AuthenticationException ae) {
			Log.error("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")");
		} catch (NamingException e) {
			Log.error("getFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new HandleException("getFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}

		Attribute attr = result.getAttributes().get("mail");
		// The broad catch also covers a record without the attribute, where attr is null, and
		// reports it as HandleException.
		try {
			mailAddress = (String) attr.get(0);
		} catch (Exception e) {
			Log.error("getFirstExch2kServer:error getting mail", e);
			throw new HandleException("getFirstExch2kServer:error getting mail, assume server is not AD(" + e.getMessage() +")");
		}

		attr = result.getAttributes().get("msExchHomeServerName");
		try {
			exchAddress = (String) attr.get(0);
			Log.debug("getFirstExch2kServer:msExchHomeServerName=" + exchAddress);
		} catch (Exception e) {
			Log.error("getFirstExch2kServer:error getting msExchHomeServerName", e);
			throw new HandleException("getFirstExch2kServer:error getting msExchExchangeServer, assume server is not AD(" + e.getMessage() +")");
		}
		// Keeps the text after the last cn=, e.g. .../cn=Servers/cn=MBX01 gives MBX01, the name
		// later joined with the domain for the DNS lookup.
		exchAddress = exchAddress.substring(exchAddress.lastIndexOf("cn=") + 3);
		Log.debug("getFirstExch2kServer:exchAddress=" + exchAddress);
		return exchAddress;
	}

	/**
	 * Same lookup for another user, idToSee, made with the caller's credentials; it overwrites
	 * mailAddress with that user's address, so later base URLs point at that user's mailbox.
	 */
	protected String exGetFirstExch2kServer (String idToSee, String userID, String paassword, String ADAddress, String ADAddress2, String domain) throws ServerDown, HandleException {
		Log.debug("exGetFirstExch2kServer:ADAddress=" + ADAddress);
		String exchAddress = null;

		/*
		 * Get the other user's record.
		 */

		NamingEnumeration results = null;
		ADTool tool = new ADTool();
		try {
			results = tool.getOtherUserDetail(idToSee,userID,password,ADAddress, ADAddress2,domain);
		} catch (NoSuchRights nsr) {
			throw nsr;
		} catch (AuthenticationException ae) {
			Log.error("exGetFirstExch2kServer:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("exGetFirstExch2kServer:Authentication failed(" + ae.getMessage() +")");
		} catch (Exception e) {
			Log.error("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new ServerDown("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}
		SearchResult result = null;
		try {
			if (results.hasMore()) {
				result = (SearchResult) results.next();
			} else {
				throw new ServerDown("getFirstExch2kServer:LDAP returns no result of userDetail. assume auth error");
			}
		} catch (NamingException e) {
			Log.error("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new HandleException("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}

		Attribute attr = result.getAttributes().get("mail");
		// Unlike getFirstExch2kServer, only NamingException is caught here; a missing attribute
		// leaves attr null and that failure propagates unchanged.
		try {
			mailAddress = (String) attr.get(0);
		} catch (NamingException e) {
			Log.error("exGetFirstExch2kServer:error getting mail.", e);
			throw new HandleException("exGetFirstExch2kServer:error getting mail, assume server is not AD(" + e.getMessage() +")");
		}

		attr = result.getAttributes().get("msExchHomeServerName");
		try {
			exchAddress = (String) attr.get(0);
		} catch (NamingException e) {
			Log.error("exGetFirstExch2kServer:error getting mail", e);
			throw new HandleException("exGetFirstExch2kServer:error getting msExchExchangeServer, assume server is not AD(" + e.getMessage() +")");
		}
		exchAddress = exchAddress.substring(exchAddress.lastIndexOf("cn=") + 3);
		Log.debug("exGetFirstExch2kServer:exchAddress=" + exchAddress);
		return exchAddress;
	}

	/**
	 * Fills protocolPrefix, the directory addresses, domain, mailAddress and serverAddress from
	 * the service info; userID and password must already be set, since the mailbox lookup reads
	 * the fields.
	 */
	protected void setServerAddress(Exch2kServiceInfo si) throws ServerDown, HandleException {

		if (si.protocolPrefix != null && si.protocolPrefix.length() > 0) {
			protocolPrefix = si.protocolPrefix;
		}

		// These locals shadow the serverAddress field and hold the directory addresses, not the
		// Exchange host.
		String serverAddress = si.getServerAddress();
		String serverAddress2 = si.getStandbyADAddress();
		adAddress = serverAddress;
		adAddress2 = serverAddress2;
		// Domain comes first: its result is handed to setDomain before the mailbox lookup, which
		// is passed the domain field.
		this.setDomain(this.getDomainName(serverAddress, serverAddress2));

		String firstMDB = this.getFirstExch2kServer(userID, password, serverAddress, serverAddress2, domain);

		mbkServerAddress = si.getCasAddress();
		this.serverAddress = mbkServerAddress;
		// With no CAS address, the home server name is qualified with the domain and resolved
		// through DNSTool, e.g. MBX01 with example.co.jp is looked up as MBX01.example.co.jp and
		// the returned IP becomes the URL host.
		if (mbkServerAddress == null || "".equalsIgnoreCase(mbkServerAddress)) {
		    mbkServerAddress =  firstMDB;
			DNSTool dns = new DNSTool(serverAddress, serverAddress2);
			this.serverAddress = dns.getIPAddress(mbkServerAddress + "." + domain);
		}
	}

	/**
	 * Same setup as setServerAddress but for idToSee's mailbox, so mailAddress and the fallback
	 * server name come from that user's record.
	 */
	protected void exSetServerAddress(String idToSee, Exch2kServiceInfo si) throws ServerDown, HandleException {

		if (si.protocolPrefix != null && si.protocolPrefix.length() > 0) {
			protocolPrefix = si.protocolPrefix;
		}

		String serverAddress = si.getServerAddress();
		String serverAddress2 = si.getStandbyADAddress();
		adAddress = serverAddress;
		adAddress2 = serverAddress2;		
		this.setDomain(this.getDomainName(serverAddress, serverAddress2));

		String firstMDB = this.exGetFirstExch2kServer(idToSee, userID, password, serverAddress, serverAddress2, domain);

		mbkServerAddress = si.getCasAddress();
		this.serverAddress = mbkServerAddress;
		if (mbkServerAddress == null || "".equalsIgnoreCase(mbkServerAddress)) {
		    mbkServerAddress =  firstMDB;
			DNSTool dns = new DNSTool(serverAddress, serverAddress2);
			this.serverAddress = dns.getIPAddress(mbkServerAddress + "." + domain);
		}

	}

	/**
	 * WebDAVを使用してMessageDirにデータを保存する
	 * @param escapedUrl 保存先のURL
	 * @param itemList 保存するプロパティ
	 * @return IObjectIndex 保存したItemのIndex
	 * @throws ServerDown サーバーが落ちている場合
	 */	
	protected IObjectIndex saveData(String escapedUrl, Hashtable<String, String> itemList) throws ServerDown, HandleException{
		// A null property table returns null before the settings are checked, so this case never
		// throws.
		if (itemList == null) return null;
		// Each setting NTCredentials needs is checked up front, and a missing one fails with a
		// NullPointerException that names it.
		if (userID == null) throw new NullPointerException("set userID first");
		if (password == null) throw new NullPointerException("set password first");
		if (serverAddress == null) throw new NullPointerException("set serverAddress first");
		if (domain == null) throw new NullPointerException("set domain first");

		NTCredentials  cred = new NTCredentials( userID, password, serverAddress, domain);

		String baseURL = escapedUrl;
		baseURL = baseURL.substring(0,escapedUrl.lastIndexOf("/")+1);
		try{
			// Decoding is best effort: on URIException the still-escaped base URL is used as is.
			baseURL = URIUtil.decode(baseURL, "UTF-8");
		}catch(URIException e){
		}
		Log.debug("baseURL=" + baseURL);
		ExWebdavResource davClient;
		try{
			// The client is opened on the item's parent folder. Only here is 401 told apart from
			// other HTTP failures, so a bad login surfaces as NoSuchRights and every other failure
			// becomes ServerDown.
			davClient = new ExWebdavResource(baseURL, cred);
		}catch(HttpException he){
			if(he.getReasonCode() == HttpStatus.SC_UNAUTHORIZED)
				throw new NoSuchRights("WebdavResource:Authentication failed(" + he.getMessage() + ")");
			else{
				Log.error("WebdavResource:HttpException(" + he.getMessage() + " : " + he.getReasonCode() + ")"  ,he );
				throw new ServerDown("WebdavResource:HttpException(" + he.getMessage() + " : " + he.getReasonCode() + ")" );
			}
		}catch(IOException ie){
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")",ie );
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage() + ")" );
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ")",iae );
			throw new ServerDown("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ") check serverAddress/domain" );
		}

		try{
			// The PROPPATCH targets the still-escaped item URL, with generateBaseURL() passed
			// alongside. A refused PROPPATCH (status 300 or above), 401 included, is not separated
			// out and becomes ServerDown.
			davClient.propPatchMethod( generateBaseURL(), escapedUrl, itemList);	// DAV Method 'PROPPATCH' is used
			if(davClient.getStatusCode() >= 300) throw new HttpException("PROPPATCH failed : " + davClient.getStatusCode());
		}catch(HttpException he){
			Log.error("WebdavResource:HttpException(" + he.getMessage() + ")"  ,he );
			throw new ServerDown("WebdavResource:HttpException(" + he.getMessage() + ")" );
		}catch(IOException ie){
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")",ie );
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage() + ")" );
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ")",iae );
			throw new ServerDown("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ") check serverAddress/domain" );
		}	
		// The index is the escaped URL of the item the PROPPATCH wrote.
		String oid = escapedUrl;
		return new Exch2kObjectIndex(oid);
	}
	
	/**
	 * ActiveDirectoryを検索する
	 * @param conds 検索条件
	 * @return List 検索したユーザの属性を格納
	 * @throws ServerDown サーバーが落ちている場合
	 * @throws HandleException 引数がおかしい場合
	 */	
	protected List<HashMap<String, String>> searchUserFromActiveDirectory(SearchConditionCollection conds) throws java.lang.NullPointerException, ServerDown, HandleException {
		// This method checks adAddress rather than serverAddress. adAddress2 is not checked and is
		// passed on as is.
		if (userID == null) throw new NullPointerException("set userID first");
		if (password == null) throw new NullPointerException("set password first");
		if (adAddress == null) throw new NullPointerException("set adAddress first");
		if (domain == null) throw new NullPointerException("set domain first");

		// ADを検索
		Iterator it = conds.iterator();
		ISearchCondition cond = null;
		String whereStr = "";
		
		// The loop only logs each condition, and cond ends up as the last element, so only that
		// one shapes the filter. An empty collection leaves cond null, which fails with a
		// NullPointerException at the type check below.
		while (it.hasNext()) {
			ISearchConditionElement elem = (ISearchConditionElement)it.next();
			cond = (ISearchCondition)elem;
			Log.debug("condition:"+cond.getType()+":"+cond.getValue());
		}
		
		// Each supported type maps to one LDAP attribute with the escaped value. For example,
		// display name "Yam" gives " (displayName=Yam*) ", a prefix match. The two name types
		// match anywhere in the value, and the account name must match exactly. Any other type is
		// rejected with HandleException before AD is contacted.
		if (cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_DISPLAYNAME)
			whereStr = " (displayName=" +escapeLdapFilterValue(cond.getValue()) + "*) ";
		else if (cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_FIRSTNAME)
			whereStr = " (sn=*" +escapeLdapFilterValue(cond.getValue()) + "*) ";
		else if (cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_LASTNAME)
			whereStr = " (givenName=*" +escapeLdapFilterValue(cond.getValue())+ "*) ";
		else if (cond.getType() == AddressBookSearchCondition.CONDITION.TYPE_ACCOUNTNAME)
			whereStr = " (sAMAccountName=" +escapeLdapFilterValue(cond.getValue())+ ") ";
		else
			throw new HandleException("Illegal search type");
			
		Log.debug("whereStr:"+whereStr);
			
		ADTool ad = new ADTool();
		NamingEnumeration results = null;
		ArrayList lists = new ArrayList();
		try{
			// ADTool does the search with this filter. An AuthenticationException becomes
			// NoSuchRights, and every other exception, including those thrown while reading
			// results, becomes ServerDown.
			results = ad.getUserDatas(userID, password, adAddress, adAddress2, domain, whereStr);
			while( results.hasMoreElements() ){
				Log.debug("LOOP FIRST LINE");
				SearchResult aResult = (SearchResult) results.nextElement();
				Log.debug("name: " + aResult.getName());
				Attributes attrs = aResult.getAttributes();
				NamingEnumeration ae = attrs.getAll();
				Attribute attr;
				String strAttrID;
				NamingEnumeration e;
				// One map per directory entry, keyed by attribute ID and added to lists once all
				// its attributes are read.
				HashMap list = new HashMap();
				Log.debug("loop IN");
				while(ae.hasMoreElements()){
					attr = (Attribute) ae.nextElement();
					strAttrID = attr.getID();
					e = attr.getAll();
					String value = "";
					// For a multi-valued attribute only the last String value is kept. Values of
					// other types are logged but skipped, so an attribute with no String values is
					// stored as an empty string.
					while(e.hasMoreElements()){
						Object o = e.nextElement();
						Log.trace("class of object(" + strAttrID + "):" + o.getClass());
						if(o instanceof String)
							value = (String)o;
					}
					Log.trace(strAttrID + ": " + value);
					list.put(strAttrID, value);
				}
				Log.debug("loop OUT");
				lists.add(list);
				list = null;
				// next object in this context
				Log.debug("LOOP LAST LINE");
			}
			Log.debug("no of accounts:" + lists.size());
			// results is closed only on the success path. When an exception is thrown, the method
			// leaves without closing it.
			results.close();
			return lists;
		}catch (AuthenticationException ae){
			Log.error("searchUserFromActiveDirectory:Authentication failed(" + ae.getMessage() + ")",ae );
			throw new NoSuchRights("searchUserFromActiveDirectory:Authentication failed(" + ae.getMessage() + ")");
		}catch (Exception e){
			Log.error("",e);
			throw new ServerDown(e.getMessage());
		}
    }

	// escapes the characters that have a special meaning in an LDAP search filter
	private static String escapeLdapFilterValue(Object value){
		// String.valueOf turns a null condition value into the text "null". Each filter
		// metacharacter becomes a backslash and two hex digits, so a*(b becomes a\2a\28b and is
		// matched literally instead of widening or breaking the filter.
		String str = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < str.length(); i++){
			char c = str.charAt(i);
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
	 * WebDAVを使用してMessageDirをSubmitする
	 * <br>
	 * @param oid 保存したMessageのOID
	 * @return boolean true=成功
	 */	
	protected boolean sendSavedMsg(String oid) throws HandleException, ServerDown, DataNotFound{
		// A null oid returns false without contacting the server. Every other path either returns
		// true or throws.
		if (oid == null) return false;
		if (userID == null) throw new NullPointerException("set userID first");
		if (password == null) throw new NullPointerException("set password first");
		if (serverAddress == null) throw new NullPointerException("set serverAddress first");
		if (domain == null) throw new NullPointerException("set domain first");
		
		ExWebdavResource davClient = null;
		NTCredentials  cred = new NTCredentials( userID, password, serverAddress, domain);
		Log.debug("oid=" + oid);
		try{
			// Unlike the save methods, the client here is opened on generateBaseURL() itself.
			davClient = new ExWebdavResource( generateBaseURL(), cred);
		}catch(HttpException he){
			if(he.getReasonCode() == HttpStatus.SC_UNAUTHORIZED)
				throw new NoSuchRights("WebdavResource:Authentication failed(" + he.getMessage() + ")");
			else{
				Log.error("WebdavResource:HttpException(" + he.getMessage() + " : " + he.getReasonCode() + ")"  ,he );
				throw new ServerDown("WebdavResource:HttpException(" + he.getMessage() + " : " + he.getReasonCode() + ")" );
			}
		}catch(IOException ie){
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")",ie );
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage() + ")" );
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ")",iae );
			throw new ServerDown("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ") check serverAddress/domain" );
		}

		// The queue URL is the base URL plus the ##DavMailSubmissionURI## segment and a trailing
		// slash, escaped here and then decoded again below.
		String urlSbmQueue = escapeURL( generateBaseURL() + "##DavMailSubmissionURI##" + "/");
		String saveUrl = null;
		try{
			// Both URLs are decoded for moveMethod. If decoding throws, the exception is
			// swallowed, which leaves saveUrl null and the queue URL still escaped.
			saveUrl  = URIUtil.decode(oid, "UTF-8");
			urlSbmQueue = URIUtil.decode(urlSbmQueue, "UTF-8");
		}catch(Exception ex){
		}
		try{
			// The saved item is moved from its own URL into the submission queue.
			davClient.moveMethod(saveUrl, urlSbmQueue);	// DAV Method 'MOVE' is used
			// moveMethod only returns false on a refused MOVE, so a failure status is thrown here.
			if(davClient.getStatusCode() >= 300) throw new HttpException("MOVE failed : " + davClient.getStatusCode());
		}catch(HttpException he){
			int code = 0;
			if(davClient != null){
				code = davClient.getStatusCode();
				// If the client's status after the failed MOVE equals HTTP_FILE_NOT_FOUND, the
				// original oid is reported as DataNotFound. Any other status code goes into the
				// ServerDown message.
				if(code == HTTP_FILE_NOT_FOUND){
					throw new DataNotFound(oid);
				}
			}
			Log.error("WebdavResource:HttpException(" + he.getMessage() + ")"  ,he );
			throw new ServerDown("WebdavResource:HttpException(" + code + ") " + he.getMessage()  );
		}catch(IOException ie){
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")",ie );
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage() + ")" );
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ")",iae );
			throw new ServerDown("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ") check serverAddress/domain" );
		}
		// A failed MOVE has thrown above, so the final status is only logged.
		int status = davClient.getStatusCode() ;
		Log.debug("code=" + status);
		return true;
    }

	// makes an absolute store URL ending with "/"
	protected String generateStoreURL(String src) throws HandleException{
		String rc = src;
		if(src == null)
			return null;
		if(!rc.startsWith(protocolPrefix))
			rc = generateBaseURL() + rc;
		if(!rc.endsWith("/"))
			rc = rc + "/";
		return rc;
	}
	/**
	 * Saves a MIME message as a new .EML item in the store folder. The BCC addresses are removed
	 * from the caller's message before it is turned into text, then written onto the saved item as
	 * the urn:schemas:mailheader:bcc property.
	 */
	protected IObjectIndex saveData(String storeName, MimeMessage msg) throws ServerDown, HandleException{
		if (msg == null) return null;
		if (userID == null) throw new NullPointerException("set userID first");
		if (password == null) throw new NullPointerException("set password first");
		if (serverAddress == null) throw new NullPointerException("set serverAddress first");
		if (domain == null) throw new NullPointerException("set domain first");

		NTCredentials  cred = new NTCredentials( userID, password, serverAddress, domain);

		String storeUrl = generateStoreURL(storeName);
		Log.debug("storeURL=" + storeUrl);
		String BCC = "";
		ExWebdavResource davClient;
		try{
			// The client is opened on the folder URL built by generateStoreURL, with the same
			// 401-versus-other error mapping as the property save.
			davClient = new ExWebdavResource(storeUrl, cred);
		}catch(HttpException he){
			if(he.getReasonCode() == HttpStatus.SC_UNAUTHORIZED)
				throw new NoSuchRights("WebdavResource:Authentication failed(" + he.getMessage() + ")");
			else{
				Log.error("WebdavResource:HttpException(" + he.getMessage() + " : " + he.getReasonCode() + ")"  ,he );
				throw new ServerDown("WebdavResource:HttpException(" + he.getMessage() + " : " + he.getReasonCode() + ")" );
			}
		}catch(IOException ie){
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")",ie );
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage() + ")" );
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ")",iae );
			throw new ServerDown("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ") check serverAddress/domain" );
		}
		try{
			// Each BCC address is cut to the part between < and >, when both are present in that
			// order, and the parts are joined with commas. For example, "Name <a@x>" and "b@y"
			// give "a@x,b@y," before the trailing comma is cut.
			Address bcv[] = msg.getRecipients(Message.RecipientType.BCC);
			if(bcv != null){
				String val;
				for(int x = 0; x < bcv.length; x++){
					val = bcv[x].toString();
					int start = val.indexOf('<');
					int end = val.indexOf('>');
					if(start >= 0 && end > start)
						val = val.substring(start + 1, end);
					val = val + ",";
					BCC = BCC + val;
				}
				// erase the BCC
				msg.setRecipients(Message.RecipientType.BCC, (Address[]) null);
			}
			// Only the single trailing comma is removed, so a one-address list keeps its address
			// and an empty string is left alone.
			if(BCC.length() > 1)
				BCC = BCC.substring(0, BCC.length() - 1);
		}catch(MessagingException me){
			// A MessagingException is only logged. Whatever BCC text was gathered so far is still
			// saved, and the header may still be on the message.
			Log.debug("error on getting BCC addresses (" + me.getMessage() + ")");
		}
		Log.debug("BCC=" + BCC);
		String  msgStr = getStringFromMessage(msg);
		// The item name is the current time in milliseconds plus .EML inside the store folder,
		// escaped as a whole, e.g. storeUrl + "12345.EML".
		String saveUrl = escapeURL(storeUrl + (new Date()).getTime() + ".EML");
		try{
			// The PUT must come before the PROPPATCH below, because the BCC property is written
			// onto the item this call creates.
			davClient.putMethod(saveUrl, msgStr);	// DAV Method 'PUT' is used
		}catch(HttpException he){
			Log.error("WebdavResource:HttpException(" + he.getMessage() + ")"  ,he );
			throw new ServerDown("WebdavResource:HttpException(" + he.getMessage() + ")" );
		}catch(IOException ie){
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")",ie );
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage() + ")" );
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ")",iae );
			throw new ServerDown("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ") check serverAddress/domain" );
		}

		// The index is taken from the client's escaped URI right after the PUT, before the
		// optional PROPPATCH.
		String oid = davClient.getHttpURL().getEscapedURI() ;
		try{
			Hashtable BCCProp = null;
			// The property PROPPATCH is sent only when at least one BCC address was found. Its
			// failures map to ServerDown even though the message is already stored.
			if(BCC.length() != 0){
				BCCProp = new Hashtable();
				BCCProp.put("urn:schemas:mailheader:bcc", BCC);
			}
			if(BCCProp != null){
				davClient.propPatchMethod( generateBaseURL(), saveUrl, BCCProp);	// DAV Method 'PROPPATCH' is used
			}
		}catch(HttpException he){
			Log.error("WebdavResource:HttpException(" + he.getMessage() + ")"  ,he );
			throw new ServerDown("WebdavResource:HttpException(" + he.getMessage() + ")" );
		}catch(IOException ie){
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")",ie );
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage() + ")" );
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ")",iae );
			throw new ServerDown("WebdavResource:IllegalArgumentException(" + iae.getMessage() + ") check serverAddress/domain" );
		}
		return new Exch2kObjectIndex(oid);
	}

	/**
	 * Returns null when itemList is null, before any credential check. Otherwise each
	 * SearchCondition is converted through convertCondition and passed to searchPropMethod along
	 * with itemList, and each result resource becomes one HashMap in the returned Vector, in
	 * enumeration order. Unlike exGetListByDate, a failure while closing the client is thrown as
	 * ServerDown, and the rows already gathered are discarded.
	 */
	protected Vector<HashMap<String,String>> search(String storeURL,Vector<String> itemList,SearchConditionCollection conds) throws NullPointerException,ServerDown, HandleException{
		if(itemList==null){
			return null;
		}
		if(userID==null){
			throw new NullPointerException("set userID first");
		}
		if(password==null){
			throw new NullPointerException("set password first");
		}
		if(serverAddress==null){
			throw new NullPointerException("set serverAddress first");
		}
		if(domain==null){
			throw new NullPointerException("set domain first");
		}
		
		NTCredentials cred=new NTCredentials(userID,password,serverAddress,domain);
		// The client connects to the result of generateStoreURL, not to the storeURL argument
		// itself.
		String storeUrl=generateStoreURL(storeURL);
		Log.debug("storeURL="+storeUrl);
		ExWebdavResource davClient;
		try{
			davClient=new ExWebdavResource(storeUrl,cred);
		}catch(org.apache.commons.httpclient.HttpException he){
			// A 401 on connecting is reported as missing rights rather than as a server outage,
			// and it is not logged here.
			if(he.getReasonCode()==HttpStatus.SC_UNAUTHORIZED){
				throw new NoSuchRights("WebdavResource:Authentication failed("+he.getMessage()+")");
			}
			Log.error("WebdavResource:HttpException("+he.getMessage() +" : "+he.getReasonCode() +")",he);
			throw new ServerDown("WebdavResource:HttpException("+he.getMessage() +" : "+he.getReasonCode()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:IOException("+ie.getMessage()+")");
		}catch(IllegalArgumentException iae){
			// An IllegalArgumentException from the constructor is mapped to ServerDown, with a
			// message pointing at serverAddress and domain as the settings to check.
			Log.error("WebdavResource:IllegalArgumentException("+iae.getMessage()+")",iae);
			throw new ServerDown("WebdavResource:IllegalArgumentException("+iae.getMessage()+") check serverAddress/domain");
		}
		
		Enumeration em=null;
		try{
			Vector conditions=new Vector();
			Iterator it=conds.iterator();
			while(it.hasNext()){
				conditions.add(convertCondition((SearchCondition)it.next()));
			}
			em=davClient.searchPropMethod(1, itemList, conditions);
		}catch(org.apache.commons.httpclient.HttpException he){
			Log.error("WebdavResource:HttpException("+he.getMessage()+")",he);
			throw new ServerDown("WebdavResource:HttpException("+he.getMessage()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:IOException("+ie.getMessage()+")");
		}finally{
			// em is still null when a condition or the search failed: close the client before leaving
			if(em==null){
				try{
					davClient.close();
				}catch(IOException ie){
					Log.error("error on closing davClient",ie);
				}
			}
		}
		
		Vector lists=new Vector();
		while(em.hasMoreElements()){
			// Each element of the outer enumeration is itself an enumeration of BaseProperty
			// values for one resource; if a property name repeats, only its last value is kept.
			Enumeration em2=(Enumeration)(em.nextElement());
			HashMap list=new HashMap();
			while(em2.hasMoreElements()){
				BaseProperty o=(BaseProperty)(em2.nextElement());
				list.put(o.getName(), o.getPropertyAsString());
				Log.trace(o.getName()+"::"+o.getPropertyAsString());
			}
			lists.add(list);
		}
		try{
		davClient.close();
		}catch(org.apache.commons.httpclient.HttpException he){
			Log.error("WebdavResource:HttpException("+he.getMessage()+")",he);
			throw new ServerDown("WebdavResource:HttpException("+he.getMessage()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:IOException("+ie.getMessage()+")");
		}
		return lists;
	
	}
	
	/**
	 * Lists resources under folder, whose index is used as a URL string, optionally limited to one
	 * calendar day of dateColumnName. The generated URL is split by dividePathInSharp: element 0
	 * is where the client connects and element 1 is the path passed to each search. Returns null
	 * for a null itemList.
	 */
	protected Vector<HashMap<String,Object>> exGetListByDate(int depth,IFolderIndex folder,Vector<String> itemList,Date date,String dateColumnName) throws NullPointerException,ServerDown, HandleException{
		if(itemList==null){
			return null;
		}
		if(userID==null){
			throw new NullPointerException("set userID first");
		}
		if(password==null){
			throw new NullPointerException("set password first");
		}
		if(serverAddress==null){
			throw new NullPointerException("set serverAddress first");
		}
		if(domain==null){
			throw new NullPointerException("set domain first");
		}
		NTCredentials cred=new NTCredentials(userID,password,serverAddress,domain);
		
		ArrayList<String> splitPath=dividePathInSharp(generateStoreURL((String)folder.getIndex()));
		String storeUrl=splitPath.get(0);
		String addPath=splitPath.get(1);
		Log.debug("storeURL="+storeUrl+" addPath="+addPath);
		Log.debug("date="+date);
		ExWebdavResource davClient;
		try{
			davClient=new ExWebdavResource(storeUrl,cred);
		}catch(HttpException he){
			Log.error("WebdavResource:HttpException("+he.getMessage() +" : "+he.getReasonCode() +")",he);
			if(he.getReasonCode()==HttpStatus.SC_UNAUTHORIZED){
				throw new NoSuchRights("WebdavResource:Authentication failed("+he.getMessage()+")");
			}
			throw new ServerDown("WebdavResource:HttpException("+he.getMessage() +" : "+he.getReasonCode()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:IOException("+ie.getMessage()+")");
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException("+iae.getMessage()+")",iae);
			throw new ServerDown("WebdavResource:IllegalArgumentException("+iae.getMessage()+") check serverAddress/domain");
		}
		
		int d=Integer.MAX_VALUE;
		Log.debug("depth="+depth);
		
		// any depth other than 0 or 1 searches without a depth limit
		switch(depth){
		
			case DEPTH_0:{
				d=0;
				break;
				}
			case DEPTH_1:{
				d=1;
				break;
				}
		
		}
		Enumeration em=null;
		try{
			// A null date searches with no conditions at all.
			if(date==null){
				em=davClient.searchPropMethod(addPath,d,itemList);
			}else{
				// restrict the search to the whole day of the given date
				Vector conds=new Vector();	
				Date tmpDate=date;
				// Both bounds are rebuilt from the day part of date. The lower bound ends in
				// 00:00:00 and uses OP_BIG_EQUAL, and the upper bound ends in 23:59:59 and uses
				// OP_NOT_BIG, so both ends of the day are included.
				SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd");
				SimpleDateFormat df2=new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
				String tmpStr=df.format(date)+" 00:00:00";
				try{
					// A ParseException is swallowed, which leaves tmpDate at the original date.
					tmpDate=df2.parse(tmpStr);
				}catch(ParseException parse){
				}
				conds.add(new DavSearchCondition(dateColumnName,DavSearchType.TYPE_DATETIME_SZ,
						tmpDate,DavSearchOperator.OP_BIG_EQUAL));
				tmpStr=df.format(date)+" 23:59:59";
				try{
					// If this parse fails, tmpDate still holds the lower bound computed above, so
					// the upper condition uses that same instant.
					tmpDate=df2.parse(tmpStr);
				}catch(ParseException parse){
				}
				conds.add(new DavSearchCondition(dateColumnName,DavSearchType.TYPE_DATETIME_SZ,
						tmpDate,DavSearchOperator.OP_NOT_BIG));			
				
				em=davClient.searchPropMethod(addPath, d,itemList,conds);
			}
		}catch(org.apache.commons.httpclient.HttpException he){
			Log.error("WebdavResource:HttpException("+he.getMessage()+")",he);
			throw new ServerDown("WebdavResource:searchPropMethod:HttpException("+he.getMessage()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:searchPropMethod:IOException("+ie.getMessage()+")");
		}finally{
			// em is still null when the search failed: close the client before leaving
			if(em==null){
				try{
					davClient.close();
				}catch(IOException ie){
					Log.error("error on closing davClient",ie);
				}
			}
		}
		
		Vector lists=new Vector();
		while(em.hasMoreElements()){
			Enumeration em2=(Enumeration)(em.nextElement());
			HashMap list=new HashMap();
			while(em2.hasMoreElements()){
				// A property that fails to read is logged and skipped, so the rest of the resource
				// is still returned.
				try{
					BaseProperty o=(BaseProperty)(em2.nextElement());
					String propName=o.getName();
					String value=o.getPropertyAsString();
					list.put(propName, value);
					Log.trace(propName+"::"+value);
				}catch(Exception e){
					Log.error("error on getting property element.continue..",e);
				}
			}
		
			// Attachment bodies are fetched only when the caller asked for attachmentfilename and
			// the row's hasattachment value is exactly the string "1". The result is stored under
			// the key attachmentfile, so that row then holds a non-String value, which is null if
			// getAllAttachments returned null.
			if(itemList.contains("urn:schemas:httpmail:attachmentfilename")){
				
				String hasattachment=(String)list.get("hasattachment");
				Log.debug("hasattachment:"+hasattachment);
				if("1".equals(hasattachment)){
					HashMap m=null;
					try{
						// The href is converted with getRealEscapedURL before it is used as the
						// attachment listing URL.
						m=getAllAttachments(getRealEscapedURL((String)list.get("href")));
					}catch(Exception e){
						String message="unexpected exception on getAllAttachments. ignore attachment information.";
						Log.error(message,e);
						try{
							// On any failure the row still gets an attachmentfile map, with a
							// single entry keyed "file get error" whose value is the message
							// bytes. Callers therefore see one placeholder file instead of none.
							m=new HashMap();
							m.put("file get error", message.getBytes());
						}catch(Exception e2){
						}
						
					}
					list.put("attachmentfile", m);
				}
			}
			lists.add(list);
		}
		// Close failures here are only logged, so the gathered rows are still returned.
		try{
		davClient.close();
		}catch(HttpException he){
			Log.error("error on closing davClient",he);
			
		}catch(IOException ie){
			Log.error("error on closing davClient",ie);
		}
		return lists;
	}
	
	/**
	 * Takes an escaped message URL, decodes it as UTF-8 and splits it the same way exGetListByDate
	 * does, then enumerates the message's attachments with xmsEnumAttsMethod. Returns a map from
	 * each attachment's file name to its body bytes, or null when the enumeration yields null.
	 * Unlike search, it does not check the credential fields for null first.
	 */
	private HashMap<String,byte[]> getAllAttachments(String encodedPath) throws NullPointerException,ServerDown,NoSuchRights{
	
		NTCredentials cred=new NTCredentials(userID,password,serverAddress,domain);
		
		String storeUrl=encodedPath;
		String addPath="";
		try{
			// If decoding or splitting throws, storeUrl stays the encoded path and addPath stays
			// empty.
			ArrayList<String> splitPath=dividePathInSharp(URIUtil.decode(encodedPath, "UTF-8"));
			storeUrl=splitPath.get(0);
			addPath=splitPath.get(1);
		}catch(Exception ignore){
			// fall back to the undecoded path
		}
		Log.debug("getAllAttachments::storeURL="+storeUrl+" addPath="+addPath);
		ExWebdavResource davClient;
		HashMap attachments;
		try{
			davClient=new ExWebdavResource(storeUrl,cred);
			attachments=null;
		}catch(org.apache.commons.httpclient.HttpException he){
			if(he.getReasonCode()==HttpStatus.SC_UNAUTHORIZED){
				throw new NoSuchRights("WebdavResource:Authentication failed("+he.getMessage()+")");
			}
			Log.error("WebdavResource:HttpException("+he.getMessage() +" : "+he.getReasonCode() +")",he);
			throw new ServerDown("WebdavResource:HttpException("+he.getMessage() +" : "+he.getReasonCode()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:IOException("+ie.getMessage()+")");
		}catch(IllegalArgumentException iae){
			Log.error("WebdavResource:IllegalArgumentException("+iae.getMessage()+")",iae);
			throw new ServerDown("WebdavResource:IllegalArgumentException("+iae.getMessage()+") check serverAddress/domain");
		}
		
		try{
			attachments=davClient.xmsEnumAttsMethod(addPath);
		}catch(org.apache.commons.httpclient.HttpException he){
			Log.error("WebdavResource:HttpException("+he.getMessage()+")",he);
			throw new ServerDown("WebdavResource:HttpException("+he.getMessage()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:IOException("+ie.getMessage()+")");
		}finally{
			// with no attachments, or a failed enumeration, the client is closed here
			if(attachments==null){
				try{
					davClient.close();
				}catch(IOException ie){
					Log.error("error on closing davClient",ie);
				}
			}
		}
		if(attachments==null){
			return null;
		}
		
		Set keys=attachments.keySet();
		Iterator it=keys.iterator();
		HashMap list=new HashMap();
		while(it.hasNext()){
			String url=(String)(it.next());
			
			Log.debug("url:"+url);
			
			// The attachment map is keyed by attachment URL, and each value is an enumeration of
			// that attachment's properties.
			Enumeration em2=(Enumeration)(attachments.get(url));
			String fileName=null;
			while(em2.hasMoreElements()){
				BaseProperty o=(BaseProperty)(em2.nextElement());
				String propName=o.getName();
				String value=o.getPropertyAsString();
				Log.trace(propName+"::"+value);
				// Property names are matched by substring. An attachmentfilename property wins and
				// ends the scan, while a name containing cn supplies value plus .eml only if no
				// name is set yet. For example, a cn of "Reply" with no attachmentfilename gives
				// "Reply.eml". If neither property appears, the key is null.
				if(propName.indexOf("attachmentfilename")>=0){
					fileName=value;
					break;
				}
				else if(propName.indexOf("cn")>=0){
					// attached messages without a file name are named after their cn
					if (fileName==null){
						fileName=value+".eml";
					}
				}
			}
			
			url=getRealEscapedURL( url);
			Log.debug("url (after solve exchange encode bug):"+url);
			try{
				// Entries are keyed by file name, so of two attachments with the same name only
				// the later one remains. A failed download stores fixed error text as the body
				// instead of aborting the whole listing.
				list.put(fileName, getFileBody(url));
			}catch(Exception e){
				Log.error("error on getting attachment body of file "+fileName+", fill dummy into body",e);
				list.put(fileName, "error on getting attachment body".getBytes());
			}
		}
		
		try{
		
			davClient.close();
		
		}catch(org.apache.commons.httpclient.HttpException he){
			Log.error("WebdavResource:HttpException("+he.getMessage()+")",he);
			throw new ServerDown("WebdavResource:close:HttpException("+he.getMessage()+")");
		}catch(IOException ie){
			Log.error("WebdavResource:IOException("+ie.getMessage()+")",ie);
			throw new ServerDown("WebdavResource:close:IOException("+ie.getMessage()+")");
		}
		return list;
	}
	
	/**
	 * Resolves fileName through getFileData and reads the whole stream into memory. Returns null
	 * only for a null fileName.
	 */
	protected byte[] getFileBody(String fileName) throws ServerDown,NoSuchRights,NullPointerException{
		if(fileName==null){
			return null;
		}
		String encodedURL=null;
		encodedURL=fileName;
		
		Log.debug("get the message stream of file "+encodedURL);
		
		InputStream fileStream=getFileData(encodedURL);
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		
		try{
			// Reads in chunks of up to 8192 bytes until read returns zero or -1; for example, a
			// 20000-byte stream may arrive as 8192, 8192 and 3616 bytes. A read error becomes
			// ServerDown carrying the I/O message.
			byte[] buffer=new byte[8192];
			while(true){
				int count=fileStream.read(buffer);
				if(count>0){
					outputStream.write(buffer, 0, count);  
				}else{
					break;
				}
			}
			
		}catch(IOException ie){
			Log.error("",ie);
			throw new ServerDown(ie.getMessage());
		}finally{
			// closing the stream releases the connection of the GET
			try{
				fileStream.close();
			}catch(IOException ie){
			}
		}
			
		byte ret[]=outputStream.toByteArray();
		return ret;
	}

	/**
	 * search the folder at path and return the hrefs of its direct children.
	 * 
	 * @param path
	 * @return
	 * @throws ServerDown
	 * @throws NoSuchRights
	 */
	private Vector<String> getFirstChildlen(String path) throws ServerDown, NoSuchRights {
		// No null checks on the credential fields come before this, unlike getListByDate, so
		// callers must already have set them.
		NTCredentials cred = new NTCredentials(this.userID, this.password,
				this.serverAddress, this.domain);

		// The two-element result is split so that index 0 is opened as the resource URL and index
		// 1 is passed as the path searched beneath it.
		ArrayList<String> result = dividePathInSharp(path);
		String storeURL = result.get(0);
		String addPath = result.get(1);
		

		// connect
		ExWebdavResource davClient;
		Log.debug("storeURL=" + storeURL + " addPath=" + addPath);
		try {
			davClient = new ExWebdavResource(storeURL, cred);

		} catch (org.apache.commons.httpclient.HttpException he) {
			// A 401 while connecting means the credentials were rejected, so it surfaces as
			// NoSuchRights instead of ServerDown. getAllSubFolders relies on this split to pass
			// authentication failures up while swallowing the others.
			if (he.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
				throw new NoSuchRights("WebdavResource:Authentication failed("
						+ he.getMessage() + ")");
			} else {
				Log.error("WebdavResource:HttpException(" + he.getMessage()
						+ " : " + he.getReasonCode() + ")", he);
				throw new ServerDown("WebdavResource:HttpException("
						+ he.getMessage() + " : " + he.getReasonCode() + ")");
			}
		} catch (java.io.IOException ie) {
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")", ie);
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage()
					+ ")");
		} catch (java.lang.IllegalArgumentException iae) {
			Log.error("WebdavResource:IllegalArgumentException("
					+ iae.getMessage() + ")", iae);
			throw new ServerDown(
					"WebdavResource:IllegalArgumentException("
							+ iae.getMessage()
							+ ") check serverAddress/domain");
		}

		// build list below exchange
		// search list from url
		Vector itemList = new Vector();
		// Only href is collected below; id and getcontentlength are requested but only appear in
		// the trace log.
		itemList.add("DAV:id");
		itemList.add("DAV:href");
		itemList.add("DAV:getcontentlength");
		java.util.Enumeration em;
		try {
			em = davClient.searchFolderMethod(addPath, 1, itemList);
		} catch (org.apache.commons.httpclient.HttpException he) {
			Log.error("WebdavResource:HttpException(" + he.getMessage() + ")",
					he);
			throw new ServerDown("WebdavResource:HttpException("
					+ he.getMessage() + ")");
		} catch (java.io.IOException ie) {
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")", ie);
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage()
					+ ")");
		}

		// handle returned list
		Vector<String> lists = new Vector<String>();
		while (em.hasMoreElements()) {
			// Each outer element is one result row, and its inner enumeration yields that row's
			// properties.
			Enumeration em2 = (Enumeration) em.nextElement();
			while (em2.hasMoreElements()) {
				org.apache.webdav.lib.BaseProperty o = (org.apache.webdav.lib.BaseProperty) em2
						.nextElement();
				try {
					Log.trace(o.getName() + "::"
							+ URIUtil.decode(o.getPropertyAsString(), "UTF-8"));
					// Hrefs are URL-decoded as UTF-8 before being returned, so a "%20" in a href
					// comes back as a space. A value that fails to decode is skipped by the empty
					// catch.
					if (o.getName().equals("href")) {
						lists.add(URIUtil.decode(o.getPropertyAsString(),
								"UTF-8"));
					}
				} catch (URIException e) {
				}
			}

		}
		try {
			davClient.close();
		} catch (java.io.IOException ie) {
			Log.error("error on closing davClient", ie);
		}
		return lists;
	}
	/**
	 * get all the subfolder(and this) under url
	 * 
	 * @param url
	 * @return vector by tree depth first.
	 * @throws HandleException
	 * @throws ServerDown
	 */
	protected Vector<Object> getAllSubFolders(String url)
			throws ServerDown, HandleException {
				// A value not starting with "http" is treated as a path and expanded with
				// generateStoreURL; a full URL passes through unchanged.
				String storeURL = url;
				if (!storeURL.startsWith("http")) {
					storeURL = generateStoreURL(url);
				}

				// Result shape: element 0 is this folder's URL, followed by one nested Vector per
				// child built the same way, e.g. [A, [B, [C]], [D]] for A containing B and D, with
				// C inside B.
				Vector v = new Vector();
				Log.debug("getAllSubFolders:enter " + storeURL);
				Vector thisFolder = null;
				try {
					thisFolder = getFirstChildlen(storeURL);
				} catch (NoSuchRights ne) {
					throw ne;
				} catch (Exception e) { // other exception
					Log.debug("getAllSubFolders:could not get subfolder of " + storeURL);
					return v; // ignore it and return
				}
				
				for (Enumeration e = thisFolder.elements(); e.hasMoreElements();) {
					String path = (String) e.nextElement();
					if (path != null) {
						Log.debug("adding path to vector :" + path);
						Vector child = getAllSubFolders(path);
						v.add(child);
					}
				}
				// The URL is inserted at index 0 after the children are added, so it always comes
				// first.
				v.add(0, storeURL);
				return v;
			}
	/**
	 * get list by date
	 */
	protected Vector<HashMap<String, Object>> getListByDate(IFolderIndex storeURL,
			Vector<String> itemList, Date date, String dateColumnName)
			throws java.lang.NullPointerException, ServerDown, HandleException {

		// A null itemList returns null, not an empty Vector, and this happens before the
		// credential checks.
		if (itemList == null) {
			return null;
		}
		if (this.userID == null) {
			throw new java.lang.NullPointerException("set userID first");
		}
		if (this.password == null) {
			throw new java.lang.NullPointerException("set password first");
		}
		if (this.serverAddress == null) {
			throw new java.lang.NullPointerException("set serverAddress first");
		}
		if (this.domain == null) {
			throw new java.lang.NullPointerException("set domain first");
		}
		NTCredentials cred = new NTCredentials(this.userID, this.password,
				this.serverAddress, this.domain);

		// The folder index is cast to String and expanded with generateStoreURL; an index of
		// another type throws ClassCastException.
		String url = generateStoreURL((String)storeURL.getIndex());

		// connect
		ExWebdavResource davClient;
		Log.debug("storeURL=" + url );
		try {
			davClient = new ExWebdavResource(url, cred);

		} catch (org.apache.commons.httpclient.HttpException he) {
			if (he.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
				throw new NoSuchRights("WebdavResource:Authentication failed("
						+ he.getMessage() + ")");
			} else {
				Log.error("WebdavResource:HttpException(" + he.getMessage()
						+ " : " + he.getReasonCode() + ")", he);
				throw new ServerDown("WebdavResource:HttpException("
						+ he.getMessage() + " : " + he.getReasonCode() + ")");
			}
		} catch (java.io.IOException ie) {
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")", ie);
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage()
					+ ")");
		} catch (java.lang.IllegalArgumentException iae) {
			Log.error("WebdavResource:IllegalArgumentException("
					+ iae.getMessage() + ")", iae);
			throw new ServerDown(
					"WebdavResource:IllegalArgumentException("
							+ iae.getMessage()
							+ ") check serverAddress/domain");
		}

		// search list from url
		java.util.Enumeration em = null;
		try {
			// With no date every item in the folder is returned; getList always takes this branch.
			if (date == null) { // get all list
				em = davClient.searchPropMethod(1, itemList);
			} else {
				Vector conds = new Vector();
				Date tmpDate = date;
				
				// Day bounds are built by formatting only the date part, appending a fixed time
				// and parsing again in the default time zone. A date D at any time of day becomes
				// "D 00:00:00" for the first condition and "D 23:59:59" for the second.
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
				SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
				
				String tmpStr = df.format(date) + " 00:00:00";
				// If parsing fails, tmpDate keeps its previous value: the original date for the
				// first bound, or the first bound for the second.
				try{
					tmpDate = df2.parse(tmpStr);
				}catch(ParseException pe){
				}
				// Both conditions are on dateColumnName and are sent together in one search,
				// restricting results to the chosen calendar day.
				conds.add(new DavSearchCondition(dateColumnName,
						DavSearchType.TYPE_DATETIME_SZ, tmpDate,
						DavSearchOperator.OP_BIG_EQUAL));
				
				tmpStr = df.format(date) + " 23:59:59";
				try{
					tmpDate = df2.parse(tmpStr);
				}catch(ParseException pe){
				}
				conds.add(new DavSearchCondition(dateColumnName,
						DavSearchType.TYPE_DATETIME_SZ, tmpDate,
						DavSearchOperator.OP_NOT_BIG));
				em = davClient.searchPropMethod(1, itemList, conds);
			}

		} catch (org.apache.commons.httpclient.HttpException he) {
			Log.error("WebdavResource:HttpException(" + he.getMessage() + ")",
					he);
			throw new ServerDown("WebdavResource:HttpException("
					+ he.getMessage() + ")");
		} catch (java.io.IOException ie) {
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")", ie);
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage()
					+ ")");
		} finally {
			// em is still null when the search failed: close the client before leaving
			if (em == null) {
				try {
					davClient.close();
				} catch (java.io.IOException ie) {
					Log.error("error on closing davClient", ie);
				}
			}
		}

		// handle returned list
		Vector<HashMap<String, Object>> lists = new Vector<HashMap<String, Object>>();
		while (em.hasMoreElements()) {
			Enumeration em2 = (Enumeration) em.nextElement();
			// Each row becomes one map keyed by the property name that getName returns (such as
			// "href"). If two properties share a name, the later one overwrites the earlier.
			HashMap<String, Object> list = new HashMap<String, Object>();
			while (em2.hasMoreElements()) {
				org.apache.webdav.lib.BaseProperty o = (org.apache.webdav.lib.BaseProperty) em2
						.nextElement();
				list.put(o.getName(), o.getPropertyAsString());
				Log.trace(o.getName() + "::" + o.getPropertyAsString());

			}
			lists.add(list);
		}

		// The client is closed only after every row has been read. A failure while closing
		// discards the collected rows and throws ServerDown.
		try {
			davClient.close();
			return lists;
		} catch (org.apache.commons.httpclient.HttpException he) {
			Log.error("WebdavResource:HttpException(" + he.getMessage() + ")",
					he);
			throw new ServerDown("WebdavResource:HttpException("
					+ he.getMessage() + ")");
		} catch (java.io.IOException ie) {
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")", ie);
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage()
					+ ")");
		}
	}

	/**
	 * get all items of the folder, without a date condition.
	 * 
	 * @param storeURL
	 * @param itemList
	 * @return list obtained from exchange server as WebDAV
	 * @throws java.lang.NullPointerException
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected Vector<HashMap<String, Object>> getList(IFolderIndex storeURL,
			Vector<String> itemList) throws java.lang.NullPointerException, ServerDown, HandleException {
		
		return getListByDate(storeURL, itemList, null, null);
	}

	public String getAdAddress() {
		return adAddress;
	}

	public void setAdAddress(String adAddress) {
		this.adAddress = adAddress;
	}

	public String getDomain() {
		return domain;
	}

	protected void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPassword() {
		return password;
	}

	protected void setPassword(String password) {
		this.password = password;
	}

	public String getPath() {
		return path;
	}

	protected void setPath(String path) {
		this.path = path;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public String getUserID() {
		return userID;
	}

	protected void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * set information from AccountData
	 */
	protected void setAccountData(PasswordBasedAccountDataImpl acc) throws HandleException {
		// The account's service info must be an Exch2kServiceInfo or the cast throws
		// ClassCastException. This method itself sets neither domain nor path.
		Exch2kServiceInfo si = (Exch2kServiceInfo) acc.getServiceInfo();
		setUserID(acc.getUserID());
		setPassword(acc.getPassword());
		setServerAddress(si);
	}

	/**
	 * set information from AccountData and other
	 */
	protected void exSetAccountData(PasswordBasedAccountDataImpl acc, String idToSee) throws HandleException {
		Exch2kServiceInfo si = (Exch2kServiceInfo) acc.getServiceInfo();
		setUserID(acc.getUserID());
		setPassword(acc.getPassword());
		// Differs from setAccountData only in passing idToSee on to exSetServerAddress.
		exSetServerAddress(idToSee, si);
	}

	/**
	 * convert davDateStr to JavaDate
	 */
	protected Date davDateStr2JavaDate(String strDate) {
		Date date = null;
		try {
			if (strDate != null) {
				// A new DavDateFormat is created on every call. A null input or a parse failure
				// yields null, and the failure is logged only at debug level.
				DavDateFormat sdf = new DavDateFormat();
				date = sdf.parse(strDate);
			}

		} catch (ParseException e) {
			Log.debug("Err：" + e.getMessage());
		}
		return date;

	}

	/**
	 * convert JavaDate to davDateStr
	 */
	protected String javaDate2DavDateStr(Date date) {
		String strDate = null;
		if (date == null)
			return strDate;
		DavDateFormat sdf = new DavDateFormat();
		strDate = sdf.format(date);
		return strDate;
	}

	/**
	 * convert Java Date to DateTime String for MicroSoft Exchange server
	 */
	protected String javaDate2MSDavDateStr(Date date) {
		String strDate = null;
		if (date == null)
			return strDate;
		// Differs from javaDate2DavDateStr only in constructing DavDateFormat with TYPE_MS.
		DavDateFormat sdf = new DavDateFormat(DavDateFormat.TYPE_MS);
		strDate = sdf.format(date);
		return strDate;
	}

	protected String escapeURL(String originalUrl) {
		try {
			// encodePath escapes characters not allowed in a URI path while keeping the slashes;
			// if encoding fails, the input is returned unchanged.
			return URIUtil.encodePath(originalUrl);
		} catch (URIException e) {
			return originalUrl;
		}
	}
	/**
	 * Generate string including all the content of the MimeMessage
	 * @param mmsg a MimeMessage to convert into a string
	 * @return a string including MimeMessage contents: all the headers followed by the body lines.
	 */
	protected String getStringFromMessage(MimeMessage mmsg) {

		if (mmsg == null){
			return null;
		}
		// Headers are joined with CRLF and followed by one blank line before the body. If reading
		// the body throws, the headers-only string built so far is returned.
		String msg = "";
		try {
			Enumeration lines = mmsg.getAllHeaderLines();
			while (lines.hasMoreElements()) {
				msg += ((String) lines.nextElement()) + "\r\n";
			}
			msg += "\r\n";
			Log.debug(msg);
			// getInputStream yields the content with any transfer encoding removed. Lines are read
			// with the platform default charset and rejoined with CRLF, so the line endings are
			// normalised and a missing final newline gains one.
			InputStream is = mmsg.getInputStream();
			BufferedReader b = new BufferedReader(new InputStreamReader(is),
					1024);
			StringBuilder builder = new StringBuilder();
			builder.append(msg);
			String tmp;
			while ((tmp = b.readLine()) != null) {
				builder.append(tmp);
				builder.append("\r\n");
			}
			msg = builder.toString();
		} catch (Exception e) {
			Log.error("Exception on creating MimeMessage", e);
		}
		return msg;
	}
	/**
	 * generate Message file to be stored into Exchange server.
	 * caution : only headers and text body can be converted so far.
	 * @param itemList : a Hashtable includes instance variables of the MimeMessage to generate.
	 * @return String representation of the mimeMessage having the instance variables in the param part.
	 */
	@SuppressWarnings("unchecked")
	protected String populateMessageFile(Hashtable<String,String> itemList) {
		// Starts empty, so any failure while building the message returns an empty string rather
		// than null.
		String msg = "";
		String subject = itemList
				.get("urn:schemas:httpmail:subject");
		String body = itemList
				.get("urn:schemas:httpmail:textdescription");
		// sendername takes precedence; from is read only when sendername is absent.
		String from = itemList
				.get("urn:schemas:httpmail:sendername");
		if (from == null){
			from = itemList
			.get("urn:schemas:httpmail:from");
		}
		try {
			// The message is built with no Session and is only turned into text here, never sent.
			MimeMessage mmsg = new MimeMessage((Session) null);
			MimeMultipart part = new MimeMultipart();
			MimeBodyPart pbody = new MimeBodyPart();
			pbody.setText(body, "UTF-8");
			part.addBodyPart(pbody);
			mmsg.setSubject(subject, "UTF-8");
			if (from != null){
				// MailAddress splits the sender into an address part and a name part. When the two
				// differ, the name is set as a UTF-8 personal name; for a bare address (both equal)
				// only the address is used.
				MailAddress add = new MailAddress(from);
				String address = add.getAddressPart();
				String name = add.getNamePart();
				if (!address.equals(name)){
					mmsg.setFrom(new InternetAddress(address, name, "UTF-8"));
				}else{
					mmsg.setFrom(new InternetAddress(address));
				}
			}
			// setContent must come before saveChanges, which derives headers such as Content-Type
			// and MIME-Version from the content before getStringFromMessage reads them.
			mmsg.setContent(part);
			// TODO set multiple recipients and attached files
			mmsg.saveChanges();
			msg = this.getStringFromMessage(mmsg);
		} catch (Exception e) {
			Log.error("Exception on creating MimeMessage", e);
		}
		return msg;
	}

	/**
	 * delete by url and return the status code
	 * 
	 * @param oid
	 * @return
	 * @throws java.lang.NullPointerException
	 * @throws ServerDown
	 */
	protected int delete(IObjectIndex oid)
			throws java.lang.NullPointerException, ServerDown, NoSuchRights, HandleException {
		
		if (this.userID == null) {
			throw new java.lang.NullPointerException("set userID first");
		}
		if (this.password == null) {
			throw new java.lang.NullPointerException("set password first");
		}
		if (this.serverAddress == null) {
			throw new java.lang.NullPointerException("set serverAddress first");
		}
		if (this.domain == null) {
			throw new java.lang.NullPointerException("set domain first");
		}

		// The index is URL-decoded as UTF-8 before the DELETE; if decoding throws, the encoded
		// form is used as is.
		String encodedurl = (String) oid.getIndex();
		String url = encodedurl;
		try {
			url = URIUtil.decode(encodedurl, "UTF-8");
			Log.debug("delete:encodedurl=" + encodedurl + ":delodedurl=" + url);
		} catch (Exception e) {

		}

		NTCredentials cred = new NTCredentials(this.userID, this.password,
				this.serverAddress, this.domain);

		// connect
		ExWebdavResource davClient;
		try {
			// The resource is opened at generateBaseURL(), and the item URL is passed to
			// deleteMethod separately.
			davClient = new ExWebdavResource(generateBaseURL(), cred);
			davClient.deleteMethod(url);
		} catch (org.apache.commons.httpclient.HttpException he) {
			if (he.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
				throw new NoSuchRights("WebdavResource:Authentication failed("
						+ he.getMessage() + ")");
			} else {
				Log.error("WebdavResource:HttpException(" + he.getMessage()
						+ " : " + he.getReasonCode() + ")", he);
				throw new ServerDown("WebdavResource:HttpException("
						+ he.getMessage() + " : " + he.getReasonCode() + ")");
			}
		} catch (java.io.IOException ie) {
			Log.error("WebdavResource:IOException(" + ie.getMessage() + ")", ie);
			throw new ServerDown("WebdavResource:IOException(" + ie.getMessage()
					+ ")");
		} catch (java.lang.IllegalArgumentException iae) {
			Log.error("WebdavResource:IllegalArgumentException("
					+ iae.getMessage() + ")", iae);
			throw new ServerDown(
					"WebdavResource:IllegalArgumentException("
							+ iae.getMessage()
							+ ") check serverAddress/domain");
		}
		// The status code is not inspected here; it is handed back to the caller to judge.
		int code = davClient.getStatusCode();
		try {
			davClient.close();
		} catch (java.io.IOException ie) {
			Log.error("error on closing davClient", ie);
		}
		return code;

	}
	protected MimeMessage getMessageInstance(){
		Properties env = new Properties();
		env.put("mail.smtp.host", this.getServerAddress());

		// getDefaultInstance returns the JVM-wide default session. The properties apply only when
		// that session is first created, so a later call with a different server address gets the
		// earlier session.
		Session session = Session.getDefaultInstance(env);

		MimeMessage msg = new MimeMessage(session);
		return msg;
	}

	/**
	 * get fields and attachment file (UTF-8)
	 * @param encodedurl posix url
	 * @return each fields of the message and attachedfile(UTF-8) if exists
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected HashMap<String,Object> getFile(String encodedurl) throws NullPointerException,ServerDown,HandleException{
		// The four checks run before any decoding or network work, so a half-configured object
		// fails fast without contacting the server.
		if(userID == null)throw new NullPointerException("set userID first");
		if(password == null)throw new NullPointerException("set password first");
		if(serverAddress == null)throw new NullPointerException("set serverAddress first");
		if(domain == null)throw new NullPointerException("set domain first");
		Enumeration em = null;
		
		String url = encodedurl;
		// If decoding fails, url stays the encoded form passed in, and the PROPFIND is sent with
		// that.
		try {
			url = URIUtil.decode(encodedurl, "UTF-8");
		} catch (Exception e) {
		}
		Log.debug("decoded url="+url);
		NTCredentials cred = new NTCredentials(userID,password,serverAddress,domain);
		HashMap<String,Object> msg = new HashMap<String, Object>();
		ExWebdavResource davClient;
		try {
			davClient = new ExWebdavResource(generateBaseURL(),cred);
			// Depth 0 asks only for the item itself, not its children.
			Enumeration em2 = davClient.propfindMethod(url,0);
			
			if(em2!=null){
				// Only the first response entity is read; the loop breaks at once, so a
				// multi-status reply with more entries is cut to its first.
				while(em2.hasMoreElements() ){
					ResponseEntity r = (ResponseEntity)em2.nextElement();
					em = r.getProperties();
					break;
				}
			}

		} catch (HttpException he){
			// 401 alone becomes NoSuchRights, and it is not logged; every other HTTP status is
			// logged and reported as ServerDown with the code in its message.
			if(he.getReasonCode()==HttpStatus.SC_UNAUTHORIZED) {
				throw new NoSuchRights("WebdavResource:Authentication failed("+he.getMessage()+")");
			}
			else {
				Log.error("WebdavResource:HttpException("+he.getMessage()+" : " + he.getReasonCode() +")",he);
				throw new ServerDown("WebdavResource:HttpException("+he.getMessage()+" : " + he.getReasonCode() +")");
			}
		} catch (IOException ie) {
			Log.error("WebdavResource:IOException("+ ie.getMessage()+ ")",ie);
			throw new ServerDown("WebdavResource:IOException("+ ie.getMessage()
					            + ")");
		} catch (IllegalArgumentException iae) {
			Log.error("WebdavResource:IllegalArgumentException("+ iae.getMessage()+ ")",iae);
			throw new ServerDown("WebdavResource:IllegalArgumentException("+ iae.getMessage()
					            + ") check serverAddress/domain");
		}
		int code = davClient.getStatusCode();
		// em stays null when the server returned no entity, so the status code is put in the
		// message to help tell why.
		if(em == null){
			throw new HandleException("Server doesn't return proper mail data:code=" + code );
		}
		while(em.hasMoreElements()){
			BaseProperty o = (BaseProperty)em.nextElement();
			String propName = o.getName();
			// Text after the first ':' becomes the key, e.g. "a:href" gives "href"; a name with no
			// ':' is kept whole, because indexOf returns -1 and -1+1 is 0.
			propName = propName.substring(propName.indexOf(':')+1);
			String value = o.getPropertyAsString();
			// keep the first value under the short name, the later one under the full name
			Object old = msg.put(propName, value);
			// E.g. "a:subject"="x" then "b:subject"="y" leaves "subject"="x" and "b:subject"="y";
			// a third "c:subject" likewise lands only under its full name.
			if(old!=null) {msg.put(propName,old);msg.put(o.getName(), value);}
			Log.trace(propName +"::" +value);
		}
		String hasattachment = (String)msg.get("hasattachment");
		Log.debug("hasattachment:"+hasattachment);
		// The attachments are fetched only when hasattachment is the string "1"; any other value,
		// or no such property, leaves "attachmentfile" absent from the map.
		if("1".equals(hasattachment)){
			// href is re-escaped before the call so a decoded or partly encoded href reaches
			// getAllAttachments in one consistent form.
			HashMap<String,byte[]> m = getAllAttachments(getRealEscapedURL((String)msg.get("href")));
			msg.put("attachmentfile", m);
		}
	    return msg;
	}
	
	/**
	 * get properties (UTF-8)
	 * @param encodedurl posix url
	 * @param itemList list of properties to get
	 * @return each fields of the message and attachedfile(UTF-8) if exists
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected HashMap<String,Object> getProps(String encodedurl,Vector<String> itemList) throws NullPointerException,ServerDown,HandleException{
		// Same flow as getFile, except the PROPFIND is limited to the property names in itemList.
		if(userID == null)throw new NullPointerException("set userID first");
		if(password == null)throw new NullPointerException("set password first");
		if(serverAddress == null)throw new NullPointerException("set serverAddress first");
		if(domain == null)throw new NullPointerException("set domain first");
		Enumeration em = null;
		
		String url = encodedurl;
		try {
			url = URIUtil.decode(encodedurl, "UTF-8");
		} catch (Exception e) {
		}
		Log.debug("decoded url="+url);
		NTCredentials cred = new NTCredentials(userID,password,serverAddress,domain);
		HashMap<String,Object> msg = new HashMap<String, Object>();
		ExWebdavResource davClient;
		try {
			davClient = new ExWebdavResource(generateBaseURL(),cred);
			// Only the listed properties are requested, so the attachment step further down runs
			// only when the server returns hasattachment with the value "1".
			Enumeration em2 = davClient.propfindMethod(url,0,itemList);
			
			if(em2!=null){
				while(em2.hasMoreElements() ){
					ResponseEntity r = (ResponseEntity)em2.nextElement();
					em = r.getProperties();
					break;
				}
			}

		} catch (HttpException he){
			if(he.getReasonCode()==HttpStatus.SC_UNAUTHORIZED) {
				throw new NoSuchRights("WebdavResource:Authentication failed("+he.getMessage()+")");
			}
			else {
				Log.error("WebdavResource:HttpException("+he.getMessage()+" : " + he.getReasonCode() +")",he);
				throw new ServerDown("WebdavResource:HttpException("+he.getMessage()+" : " + he.getReasonCode() +")");
			}
		} catch (IOException ie) {
			Log.error("WebdavResource:IOException("+ ie.getMessage()+ ")",ie);
			throw new ServerDown("WebdavResource:IOException("+ ie.getMessage()
					            + ")");
		} catch (IllegalArgumentException iae) {
			Log.error("WebdavResource:IllegalArgumentException("+ iae.getMessage()+ ")",iae);
			throw new ServerDown("WebdavResource:IllegalArgumentException("+ iae.getMessage()
					            + ") check serverAddress/domain");
		}
		int code = davClient.getStatusCode();
		if(em == null){
			throw new HandleException("Server doesn't return proper mail data:code=" + code );
		}
		while(em.hasMoreElements()){
			BaseProperty o = (BaseProperty)em.nextElement();
			String propName = o.getName();
			propName = propName.substring(propName.indexOf(':')+1);
			String value = o.getPropertyAsString();
			// keep the first value under the short name, the later one under the full name
			Object old = msg.put(propName, value);
			// Duplicate short names keep the first value under the short key and put the later one
			// under the full name, as in getFile.
			if(old!=null) {msg.put(propName,old);msg.put(o.getName(), value);}
			Log.trace(propName +"::" +value);
		}
		String hasattachment = (String)msg.get("hasattachment");
		Log.debug("hasattachment:"+hasattachment);
		if("1".equals(hasattachment)){
			HashMap<String,byte[]> m = getAllAttachments(getRealEscapedURL((String)msg.get("href")));
			msg.put("attachmentfile", m);
		}
	    return msg;
	}
	
	/**
	 * Normalizes a URL by decoding then path-encoding it, so "a%20b" and "a b" both give "a%20b";
	 * if either step throws, the input is returned unchanged.
	 */
	protected String getRealEscapedURL(String srcUrl) {
		try {
			return URIUtil.encodePath(URIUtil.decode(srcUrl, "UTF-8"), "UTF-8");
		} catch (Exception e) {
			return srcUrl;
		}
	}
	
	/**
	 * return the binary data of the file
	 * @param encodedurl requested file's url
	 * @return binary data of the file
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws NoSuchRights
	 */
	protected InputStream getFileData(String encodedurl) throws NullPointerException,ServerDown,NoSuchRights{
		// Unlike getFile, the base URL here is taken from the item's own URL rather than
		// generateBaseURL.
		if(userID == null)throw new NullPointerException("set userID first");
		if(password == null)throw new NullPointerException("set password first");
		if(serverAddress == null)throw new NullPointerException("set serverAddress first");
		if(domain == null)throw new NullPointerException("set domain first");
		Log.debug("url="+encodedurl);
		String url = encodedurl;
		try {
			// The last path segment is dropped, the rest goes through generateStoreURL, and only
			// the part before any '#' segment is kept as the client's base URL. Any exception
			// leaves url at whatever stage it had reached.
			url = URIUtil.decode(encodedurl, "UTF-8");
			url = url.substring(0,url.lastIndexOf('/'));
			ArrayList<String> splitPath = dividePathInSharp( generateStoreURL(url));
			url = splitPath.get(0);
		} catch (Exception e) {	}
		
		Log.debug("decoded url="+url);	
		NTCredentials cred = new NTCredentials(userID,password,serverAddress,domain);
		InputStream is = null;
		try {
			ExWebdavResource davClient = new ExWebdavResource(url,cred);
			is = davClient.getMethodData(URIUtil.decode(encodedurl, "UTF-8"));
			return is;
		} catch (HttpException he){
			if(he.getReasonCode()==HttpStatus.SC_UNAUTHORIZED) {
				throw new NoSuchRights("WebdavResource:Authentication failed("+he.getMessage()+")");
			}
			else {
				Log.error("WebdavResource:HttpException("+he.getMessage()+" : " + he.getReasonCode() +")",he);
				throw new ServerDown("WebdavResource:HttpException("+he.getMessage()+" : " + he.getReasonCode() +")");
			}
		} catch (IOException ie) {
			Log.error("WebdavResource:IOException("+ ie.getMessage()+ ")",ie);
			throw new ServerDown("WebdavResource:IOException("+ ie.getMessage()
					            + ")");
		} catch (IllegalArgumentException iae) {
			Log.error("WebdavResource:IllegalArgumentException("+ iae.getMessage()+ ")",iae);
			throw new ServerDown("WebdavResource:IllegalArgumentException("+ iae.getMessage()
					            + ") check serverAddress/domain");
		}
	}
	
	public String getMailAddress(){
		return mailAddress;
	}
	
	/**
	 * convert MailAddress to javax.mail.Address
	 * @param src MailAddress
	 * @return javax.mail.Address
	 */
	protected Address populateAddress(MailAddress src){
		InternetAddress add = null;
		if(src==null) return add;
		try {
			String address = src.getAddressPart();
			// With no separate address part, the raw text is used as the address.
			if(address==null) address = src.getRawAddress();
			String name = src.getNamePart();
			String raw = src.getRawAddress();
			
			// When address and raw match (ignoring case), the raw text is a bare address, so the
			// display name is attached and encoded as ISO-2022-JP; otherwise raw is parsed as a
			// full address string.
			if(address.equalsIgnoreCase(raw) ){
				// indexOf < 1 catches both a missing '@' (-1) and a leading one (0); e.g. "taro"
				// becomes "taro@" + getDomain().
				if(address.indexOf('@')<1)address += "@" + getDomain();
				add = new InternetAddress(address,name,"ISO-2022-JP");
			}
			else {
				if(raw.indexOf('@')<1)raw += "@" + getDomain();
				add = new InternetAddress(raw);
			}
		} catch (UnsupportedEncodingException ue) {
			Log.error("",ue);
		} catch (AddressException ae) {
			Log.error("",ae);
		}
		return add;
	}
	
	/**
	 * make IFolderIndex from String 
	 * @param folderName
	 * @return record object holding the folder index
	 * @throws IncorrectData 
	 */
	public IRecordObject getFolderIndexFromString(String folderName) throws IncorrectData{
		if(folderName==null) folderName = getElmentName();
		BasicRecordObject rc = new BasicRecordObject();
		rc.setOid( new Exch2kFolderIndex(folderName));
		HashMap h = new HashMap();
		h.put("IFolderIndex", rc.getOid());
		try {
			rc.setFieldSet(h);
		} catch (IllegalAccessException e) {
			Log.error("getFolderIndexFromString:error on setting IFolderIndex", e);
			throw new IncorrectData("getFolderIndexFromString:error on setting IFolderIndex");
		}
	    return rc;
	}
	
	/**
	 * populate single foldermetadata from the idx
	 * @param idx
	 * @return folder metadata for idx
	 */
	protected FolderMetadata populateFolder(IFolderIndex idx){
		FolderMetadata folder = new FolderMetadata();
		folder.setOid(idx);
		HashMap h = new HashMap();
		h.put("oid",idx);
		folder.setFieldSet(h);
		folder.setFolderName(idx.getIndex().toString());
		return folder;
	}
	
	/**
	 * populate IFolderIndex from flat folder's name
	 * @param layer depth of the folders in src
	 * @param root path that the folder names are relative to
	 * @param src folder paths, with nested Vectors for subfolders
	 * @return folder metadata list
	 * @throws HandleException
	 */
	protected ArrayList<FolderMetadata> populateFolderList(int layer,String root,Vector<Object> src) throws HandleException{
		if(src == null)return null;
		if(src.size() == 0) return null;
		Enumeration em = src.elements();
		ArrayList<FolderMetadata> dst = new ArrayList<FolderMetadata>();
		String path = null;
		String sub = null;
		String layerStr = "";
		// One '-' per layer marks depth in the display name, e.g. layer 2 gives "--".
		for(int i=0;i<layer;i++)layerStr = layerStr + "-";
		while(em.hasMoreElements()){
			Object o = em.nextElement();
			try {
				Class c = o.getClass();
				if(c.equals(Class.forName("java.lang.String"))){
					
					Log.debug("raw data of foldername:" +(String)o);
					FolderMetadata folder = new FolderMetadata();
					path = (String)o;
					// The name is the part of the path after root with every '/' removed; e.g.
					// root "/Inbox/" and path "/Inbox/Work/" give "Work/", which is shown as
					// "-Work" at layer 1.
					sub = path.substring(path.indexOf(root)+root.length());
					Log.debug("substring:"+sub);
					IFolderIndex oid = new Exch2kFolderIndex(path);
					folder.setOid(oid);
					Log.debug("oid:"+(String)oid.getIndex());
					HashMap h = new HashMap();
					h.put("oid", oid);
					folder.setFieldSet(h);
					Log.debug("layerStr:"+layerStr);
					folder.setFolderName(layerStr + sub.replaceAll("/", ""));
					Log.debug("folderName:"+folder.getFolderName());
					dst.add(folder);
				}
				else if(c.equals(Class.forName("java.util.Vector"))){
					Vector v = (Vector)o;
					// path still holds the last String seen, so the subfolders are named relative
					// to their parent and appear in dst right after it.
					ArrayList<FolderMetadata> subList = populateFolderList(layer+1,path, v);
					if(subList != null) dst.addAll(subList);
				}
			} catch (ClassNotFoundException e) {
				throw new HandleException(e.getMessage());
			}
		}
		return dst;
	}
	
	/**
	 * make IRecordObject containing IObjectIndex from Object
	 * @param o Object
	 * @return IRecordObject containing IObjectIndex from Object
	 * @throws HandleException
	 */
	protected IRecordObject makeIDObject(Object o) throws HandleException {
		IObjectIndex idx = new BasicObjectIndex(o);
		BasicRecordObject ro = new BasicRecordObject();
		HashMap h = new HashMap();
		h.put("UNID",idx);
		try {
			ro.setFieldSet(h);
			ro.setOid(idx);
		} catch (IllegalAccessException iae) {
			Log.error("error setting HashMap with IObjectIndex to BasicRecordObject.",iae);
			throw new HandleException("error setting HashMap with IObjectIndex to BasicRecordObject.");
		}
		return ro;
	}
	
	/**
	 * Copies the "server", "casAddress", "protocolPrefix" and "standbyADAddress" entries, cast to
	 * String, into a new Exch2kServiceInfo; absent keys leave the info's defaults.
	 */
	public IServiceInfo getServiceInfo(IStoreID storeID, String storeName,
			IServiceInfoRawData serviceData) throws Exception {
		HashMap h = serviceData.getFieldSet();
		Exch2kServiceInfo info = new Exch2kServiceInfo(storeID, storeName);
		// This local serverAddress hides the field of the same name, so the object's own
		// serverAddress is not changed here.
		String serverAddress = (String) h.get("server");
		if (serverAddress != null) {
			info.setServerAddress(serverAddress);
		}
		String tmp = (String) h.get("casAddress");
		if (tmp != null) {
			info.setCasAddress(tmp);
		}
		tmp = (String) h.get("protocolPrefix");
		if (tmp != null) {
			info.setProtocolPrefix(tmp);
		}
		tmp = (String) h.get("standbyADAddress");
		if (tmp != null) {
			info.setStandbyADAddress(tmp);
		}
		return info;
    }

	/**
	 * divide specified path in sharp(#)
	 * @param url
	 * @return ArrayList<String> -> (path before the segment with sharp , escaped path from that segment on)
	 */
	private ArrayList<String> dividePathInSharp(String url) {
		ArrayList<String> al = new ArrayList<String>(2);
		String storeUrl = url;
		String addPath = "";
		String[] splitPath = storeUrl.split("/");
		for (int i = 0; i < splitPath.length; i++) {
			if (splitPath[i].indexOf("#") > -1) {
				storeUrl = "";
				for (int j = 0; j < i; j++) {
					// Rebuilding from the pieces adds a '/' after each one, so the first part
					// always ends with '/' when a '#' is found, and the empty piece restores the
					// "//" after the scheme.
					storeUrl += (splitPath[j] + "/");
				}
				for (int j = i; j < splitPath.length; j++) {
					addPath += (escapeURL(splitPath[j]) +"/");
				}
				break;
			}
		}
		al.add(0, storeUrl);
		al.add(1, addPath);
		return al;
	}
	
	public String getAdAddress2() {
		return adAddress2;
	}

	public void setAdAddress2(String adAddress2) {
		this.adAddress2 = adAddress2;
	}
}
