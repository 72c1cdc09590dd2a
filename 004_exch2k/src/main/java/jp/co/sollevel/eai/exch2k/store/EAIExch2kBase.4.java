/*
 * Provides shared WebDAV plumbing for subclasses that work against an Exchange store. Callers
 * first fill the credential and server fields, through setAccountData, exSetAccountData or the
 * individual setters. Each operation then builds NTCredentials from those fields and opens its own
 * ExWebdavResource. getAllSubFolders recurses through getFirstChildlen to build a nested folder
 * tree, getListByDate and getList run a property search that returns one map per item, and delete
 * removes one item by URL. A 401 while connecting becomes NoSuchRights and other transport errors
 * become ServerDown; date and MIME helpers convert values to and from the string forms used in
 * requests.
 */
package jp.co.sollevel.eai.exch2k.store;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import jp.co.sollevel.eai.exch2k.dav.DavDateFormat;
import jp.co.sollevel.eai.exch2k.dav.DavSearchCondition;
import jp.co.sollevel.eai.exch2k.dav.DavSearchOperator;
import jp.co.sollevel.eai.exch2k.dav.DavSearchType;
import jp.co.sollevel.eai.exch2k.dav.ExWebdavResource;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;

public abstract class EAIExch2kBase{

	private String adAddress = null;
	private String serverAddress = null;
	private String path; // temp(public)/personal(mailbox)/calendar/contact
	/**
	 * userID, password and domain, together with serverAddress, must all be non-null before
	 * getListByDate or delete run; those methods throw NullPointerException naming the first one
	 * that is missing.
	 */
	private String userID = null;
	private String password = null;
	private String domain = null;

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
			if (he.getReasonCode() == 401) {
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
			if (he.getReasonCode() == 401) {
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
		java.util.Enumeration em;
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
		// Differs from javaDate2DavDateStr only in constructing DavDateFormat with 2.
		DavDateFormat sdf = new DavDateFormat(2);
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
		String subject = (String) itemList
				.get("urn:schemas:httpmail:subject");
		String body = (String) itemList
				.get("urn:schemas:httpmail:textdescription");
		// sendername takes precedence; from is read only when sendername is absent.
		String from = (String) itemList
				.get("urn:schemas:httpmail:sendername");
		if (from == null){
			from = (String) itemList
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
				// are equal, the name is set as a UTF-8 personal name; otherwise only the address
				// is used.
				MailAddress add = new MailAddress(from);
				String address = add.getAddressPart();
				String name = add.getNamePart();
				if (address.equals(name)){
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
			throws java.lang.NullPointerException, ServerDown, NoSuchRights {
		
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
			if (he.getReasonCode() == 401) {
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
}

/* class EAIExch2kBase */

/* end of EAIExch2kBase.java */
