/*
 * Base for Exchange 2000 store access over WebDAV: it holds the connection settings, reads an
 * item's properties with a depth-0 PROPFIND into a map keyed by short property names, fetches
 * attachments when the item reports one, and streams raw file data with a GET. Every network
 * method checks that userID, password, serverAddress and domain are set, then builds NT
 * credentials from them, and maps HTTP 401 to NoSuchRights and other transport failures to
 * ServerDown. The remaining helpers turn addresses, folder paths, folder trees and plain ids into
 * the store's record and metadata objects.
 */
package jp.co.sollevel.eai.exch2k.store;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import jp.co.sollevel.eai.exch2k.dav.ExWebdavResource;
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
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.pim.MailAddress;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;

public abstract class EAIExch2kBase {
	/**
	 * Read and written only through getAdAddress2/setAdAddress2 in the shown code.
	 */
	private String adAddress2;
	/**
	 * Host used both as the NTCredentials host and, through generateBaseURL, as the server to
	 * contact; it must be non-null before any WebDAV call.
	 */
	private String serverAddress;
	/**
	 * userID, password and domain together make the NTCredentials; each WebDAV method throws
	 * NullPointerException naming the first of them that is still null.
	 */
	private String userID;
	private String password;
	private String domain;
	private String mailAddress;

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
			if(he.getReasonCode()==401) {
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
			if(he.getReasonCode()==401) {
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
			is = davClient.getMethodData(encodedurl);
			return is;
		} catch (HttpException he){
			if(he.getReasonCode()==401) {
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
