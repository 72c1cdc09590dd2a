/*
 * Runs WebDAV searches and downloads against an Exchange 2000 store for subclasses, always
 * authenticating with NTLM credentials built from the four private connection fields. search and
 * exGetListByDate each open an ExWebdavResource, run a property search, turn every returned
 * resource into a map from property name to string value, and then close the client.
 * exGetListByDate can also follow each message's href into getAllAttachments, which enumerates the
 * message's attachments and reads each body through getFileBody. A 401 while connecting becomes
 * NoSuchRights, and other HTTP and I/O failures are logged and become ServerDown.
 */
package jp.co.sollevel.eai.exch2k.store;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import jp.co.sollevel.eai.exch2k.dav.DavSearchCondition;
import jp.co.sollevel.eai.exch2k.dav.DavSearchOperator;
import jp.co.sollevel.eai.exch2k.dav.DavSearchType;
import jp.co.sollevel.eai.exch2k.dav.ExWebdavResource;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.SearchCondition;
import jp.co.sollevel.store.SearchConditionCollection;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.BaseProperty;

public abstract class EAIExch2kBase {
	/**
	 * These connection settings build the NTCredentials on every call; search and exGetListByDate
	 * throw NullPointerException naming the first one that is still null.
	 */
	private String serverAddress;
	private String userID;
	private String password;
	private String domain;
	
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
		{
			String message="storeURL="+storeUrl;
			Log.debug(message);
		}
		ExWebdavResource davClient;
		try{
			davClient=new ExWebdavResource(storeUrl,cred);
		}catch(org.apache.commons.httpclient.HttpException he){
			// A 401 on connecting is reported as missing rights rather than as a server outage,
			// and it is not logged here.
			if(he.getReasonCode()==401){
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
		
		Enumeration em;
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
				String message=(o.getName()+"::"+o.getPropertyAsString());
				Log.trace(message);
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
		{
			String message="storeURL="+storeUrl+" addPath="+addPath;
			Log.debug(message);
		}
		{
			String message="date="+date;
			Log.debug(message);
		}
		ExWebdavResource davClient;
		try{
			davClient=new ExWebdavResource(storeUrl,cred);
		}catch(HttpException he){
			Log.error("WebdavResource:HttpException("+he.getMessage() +" : "+he.getReasonCode() +")",he);
			if(he.getReasonCode()==401){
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
		{
			String message="depth="+depth;
			Log.debug(message);
		}
		
		// any depth other than 0 or 1 searches without a depth limit
		switch(depth){
		
			case 0:{
				d=0;
				break;
				}
			case 1:{
				d=1;
				break;
				}
		
		}
		Enumeration em;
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
					String message=(propName+"::"+value);
					Log.trace(message);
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
				{
					String message="hasattachment:"+hasattachment;
					Log.debug(message);
				}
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
		{
			String message="getAllAttachments::storeURL="+storeUrl+" addPath="+addPath;
			Log.debug(message);
		}
		ExWebdavResource davClient;
		HashMap attachments;
		try{
			davClient=new ExWebdavResource(storeUrl,cred);
			attachments=null;
		}catch(org.apache.commons.httpclient.HttpException he){
			if(he.getReasonCode()==401){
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
		}
		if(attachments==null){
			return null;
		}
		
		Set keys=attachments.keySet();
		Iterator it=keys.iterator();
		HashMap list=new HashMap();
		while(it.hasNext()){
			String url=(String)(it.next());
			
			{
				String message="url:"+url;
				Log.debug(message);
			}
			
			// The attachment map is keyed by attachment URL, and each value is an enumeration of
			// that attachment's properties.
			Enumeration em2=(Enumeration)(attachments.get(url));
			String fileName=null;
			while(em2.hasMoreElements()){
				BaseProperty o=(BaseProperty)(em2.nextElement());
				String propName=o.getName();
				String value=o.getPropertyAsString();
				{
					String message=(propName+"::"+value);
					Log.trace(message);
				}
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
			{
				String message="url (after solve exchange encode bug):"+url;
				Log.debug(message);
			}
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
		
		{
			String message="get the message stream of file "+encodedURL;
			Log.debug(message);
		}
		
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
		}
			
		byte ret[]=outputStream.toByteArray();
		return ret;
	}
}
