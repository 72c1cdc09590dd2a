/*
 * Base for stores that reach an Exchange server over WebDAV and Active Directory over LDAP,
 * sharing one set of connection settings (server, AD hosts, user, password, domain) that must be
 * filled in before any call. A save either PROPPATCHes a property table onto an item URL or PUTs a
 * MIME message as a new .EML item in a store folder, with the message's BCC list written back
 * separately as a property. Each save returns an Exch2kObjectIndex built from the client's escaped
 * URI, and sendSavedMsg can then MOVE a saved item into the submission queue.
 * searchUserFromActiveDirectory turns one search condition into an LDAP filter and flattens each
 * directory entry into an attribute-name-to-value map. Transport failures are logged and rethrown:
 * an HTTP 401 while opening the client becomes NoSuchRights, and nearly everything else becomes
 * ServerDown.
 */
package jp.co.sollevel.eai.exch2k.store;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

import jp.co.sollevel.common.ADTool;
import jp.co.sollevel.eai.exch2k.dav.ExWebdavResource;
import jp.co.sollevel.eai.exch2k.log.LogAspect;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchCondition;
import jp.co.sollevel.store.ISearchConditionElement;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.client.AddressBookSearchCondition;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.aspectj.lang.JoinPoint;

public abstract class EAIExch2kBase{
	private static int HTTP_FILE_NOT_FOUND;
	/**
	 * Prefix generateStoreURL uses to tell an absolute URL from a folder path that must be placed
	 * under generateBaseURL().
	 */
	protected String protocolPrefix = "http://";
	/**
	 * Primary and secondary AD hosts, both handed to ADTool.getUserDatas for the directory search.
	 */
	private String adAddress;
	private String adAddress2;
	/**
	 * serverAddress and domain go into the NTCredentials of every WebDAV call, while userID,
	 * password and domain are also the data for the AD search.
	 */
	private String serverAddress;
	private String userID;
	private String password;
	private String domain;
	
	/**
	 * Join point static parts, one per logging call site, each handed together with its message to
	 * the LogAspect advice.
	 */
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;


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
		String baseMsg = "baseURL=" + baseURL;
		debug_aroundBody19$advice(this, baseMsg, LogAspect.aspectOf(), baseMsg, null, ajc$tjp_9);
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
			// alongside. A 401 at this step is not separated out and becomes ServerDown.
			davClient.propPatchMethod( generateBaseURL(), escapedUrl, itemList);	// DAV Method 'PROPPATCH' is used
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
		// The index is built from the escaped URI the client reports after the PROPPATCH.
		String oid = davClient.getHttpURL().getEscapedURI() ;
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
			String condMsg = "condition:"+cond.getType()+":"+cond.getValue();
			debug_aroundBody21$advice(this, condMsg, LogAspect.aspectOf(), condMsg, null, ajc$tjp_10);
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
			
		String whereMsg = "whereStr:"+whereStr;
		debug_aroundBody23$advice(this, whereMsg, LogAspect.aspectOf(), whereMsg, null, ajc$tjp_11);
			
		ADTool ad = new ADTool();
		NamingEnumeration results = null;
		ArrayList lists = new ArrayList();
		try{
			// ADTool does the search with this filter. An AuthenticationException becomes
			// NoSuchRights, and every other exception, including those thrown while reading
			// results, becomes ServerDown.
			results = ad.getUserDatas(userID, password, adAddress, adAddress2, domain, whereStr);
			while( results.hasMoreElements() ){
				String loopMsg = "LOOP FIRST LINE";
				debug_aroundBody25$advice(this, loopMsg, LogAspect.aspectOf(), loopMsg, null, ajc$tjp_12);
				SearchResult aResult = (SearchResult) results.nextElement();
				loopMsg = "name: " + aResult.getName();
				debug_aroundBody27$advice(this, loopMsg, LogAspect.aspectOf(), loopMsg, null, ajc$tjp_13);
				Attributes attrs = aResult.getAttributes();
				NamingEnumeration ae = attrs.getAll();
				Attribute attr;
				String strAttrID;
				NamingEnumeration e;
				// One map per directory entry, keyed by attribute ID and added to lists once all
				// its attributes are read.
				HashMap list = new HashMap();
				loopMsg = "loop IN";
				debug_aroundBody29$advice(this, loopMsg, LogAspect.aspectOf(), loopMsg, null, ajc$tjp_14);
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
						String classMsg = "class of object(" + strAttrID + "):" + o.getClass();
						trace_aroundBody31$advice(this, classMsg, LogAspect.aspectOf(), classMsg, null, ajc$tjp_15);
						if(o instanceof String)
							value = (String)o;
					}
					String valueMsg = strAttrID + ": " + value;
					trace_aroundBody33$advice(this, valueMsg, LogAspect.aspectOf(), valueMsg, null, ajc$tjp_16);
					list.put(strAttrID, value);
				}
				loopMsg = "loop OUT";
				debug_aroundBody35$advice(this, loopMsg, LogAspect.aspectOf(), loopMsg, null, ajc$tjp_17);
				lists.add(list);
				list = null;
				// next object in this context
				loopMsg = "LOOP LAST LINE";
				debug_aroundBody37$advice(this, loopMsg, LogAspect.aspectOf(), loopMsg, null, ajc$tjp_18);
			}
			String countMsg = "no of accounts:" + lists.size();
			debug_aroundBody39$advice(this, countMsg, LogAspect.aspectOf(), countMsg, null, ajc$tjp_19);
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
		String oidMsg = "oid=" + oid;
		debug_aroundBody41$advice(this, oidMsg, LogAspect.aspectOf(), oidMsg, null, ajc$tjp_20);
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
		// The final status is only logged, and the result does not depend on it.
		int status = davClient.getStatusCode() ;
		String statusMsg = "code=" + status;
		debug_aroundBody43$advice(this, statusMsg, LogAspect.aspectOf(), statusMsg, null, ajc$tjp_21);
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
		String storeMsg = "storeURL=" + storeUrl;
		debug_aroundBody45$advice(this, storeMsg, LogAspect.aspectOf(), storeMsg, null, ajc$tjp_22);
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
				msg.setRecipients(Message.RecipientType.BCC, null);
			}
			// Only the single trailing comma is removed, so a one-address list keeps its address
			// and an empty string is left alone.
			if(BCC.length() > 1)
				BCC = BCC.substring(0, BCC.length() - 1);
		}catch(MessagingException me){
			// A MessagingException is only logged. Whatever BCC text was gathered so far is still
			// saved, and the header may still be on the message.
			String errMsg = "error on getting BCC addresses (" + me.getMessage() + ")";
			debug_aroundBody47$advice(this, errMsg, LogAspect.aspectOf(), errMsg, null, ajc$tjp_23);
		}
		String bccMsg = "BCC=" + BCC;
		debug_aroundBody49$advice(this, bccMsg, LogAspect.aspectOf(), bccMsg, null, ajc$tjp_24);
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
}
