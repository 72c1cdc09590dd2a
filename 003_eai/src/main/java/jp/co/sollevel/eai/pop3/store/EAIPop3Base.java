/*
 * Gives subclasses POP3 access to one mailbox's INBOX through JavaMail. Credentials and the server
 * address sit in fields; connect lazily creates and connects a pop3 Store, and openFolder opens
 * INBOX once and caches it in the shared folder field. Listing, lookup by Message-ID or by
 * sent date plus subject, and deletion all go through openFolder, which reopens a read-only
 * folder when READ_WRITE is asked for; close clears folder and store. Deletion flags the message
 * DELETED and closes the folder with expunge, then ends the session. Helpers also dump a
 * MimeMessage as CRLF text and build one from httpmail-style property names.
 */
package jp.co.sollevel.eai.pop3.store;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.search.AndTerm;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.SentDateTerm;
import javax.mail.search.SubjectTerm;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.pim.MailAddress;

public abstract class EAIPop3Base {
	/**
	 * Shared by every operation: a non-null store or folder means already connected or opened and
	 * is reused as is, and only close() resets both to null.
	 */
	protected Store store = null;
	protected Folder folder = null;

	private String userID;
	private String password;
	private String mailAddress;

	private String serverAddress;
	private String path;

	private static final int DEFAULT_POP3_PORT = -1; // meaning system default
	/**
	 * Subclasses may change this, and openFolder passes it unchanged to connect and on to
	 * Store.connect.
	 */
	protected int port = DEFAULT_POP3_PORT;

	public EAIPop3Base() {
	}

	/**
	 * Releases the connection if no caller closed it; this depends on close() returning at once
	 * when store is already null.
	 */
	public void finalize() {
		if (store != null)
			close();
	}

	/**
	 * The folder is closed with false so pending DELETED flags are not expunged here, and it is
	 * closed before its store. A MessagingException from either close is only logged.
	 */
	protected void close() {
		if (store == null)
			return;

		try {
			if (folder != null) {
				folder.close(false);
				folder = null;
			}
			store.close();
			store = null;
		} catch (MessagingException me) {
			Log.error("error closing pop3 store.", me);
		}
	}

	protected void setServerAddress(String serverAddress) throws ServerDown,
			HandleException {
		this.serverAddress = serverAddress;
	}

	/**
	 * A null itemList returns null before any check; otherwise a missing userID, password or
	 * serverAddress raises NullPointerException.
	 */
	protected Vector<HashMap<String, Object>> search(String storeURL,
			Vector<String> itemList, SearchConditionCollection scc)
			throws NullPointerException, ServerDown, HandleException {

		if (itemList == null)
			return null;

		if (userID == null)
			throw new NullPointerException("set userID first");
		if (password == null)
			throw new NullPointerException("set password first");
		if (serverAddress == null)
			throw new NullPointerException("set serverAddress first");
		Vector<HashMap<String, Object>> lists = new Vector<HashMap<String, Object>>();
		return lists;

	}

	// Lists Messages sent on the given day, then returns array of Message
	protected Message[] getListByDate(String storeURL, Vector<MessageErrorReason> itemList,
			Date date) throws NullPointerException, StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {

		if (userID == null)
			throw new NullPointerException("set userID first");
		if (serverAddress == null)
			throw new NullPointerException("set serverAddress first");

		Message[] list = {};

		Date date2 = null;

		// Builds the half-open range from midnight of the given day to midnight of the next, in
		// the default time zone. For example an input at 15:30 gives date at 00:00 that day and
		// date2 at 00:00 the day after, so a message sent at 23:59 matches and one at 00:00 next
		// day does not.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		date = cal.getTime();
		// Calendar.add rolls over month and year ends, so the last day of a month still yields a
		// valid next midnight.
		cal.add(Calendar.DATE, 1);
		date2 = cal.getTime();

		try {
			// The two SentDateTerms compare each message's sent date, and AndTerm needs both to
			// hold.
			openFolder(Folder.READ_ONLY);
			// Calls search
			list = folder.search(new AndTerm(new SentDateTerm(
					SentDateTerm.GE, date), new SentDateTerm(SentDateTerm.LT,
					date2)));
			Log.debug("number of messages are " + list.length);
			return list;
		} catch (javax.mail.MessagingException me) {
			me.printStackTrace();
			throw new IncorrectStore(me.getMessage());
		}

	}

	/**
	 * Returns every message in INBOX; a null itemList returns null before the credential checks.
	 */
	protected Message[] getList(String storeURL, Vector<MessageErrorReason> itemList)
			throws NullPointerException, StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {
		if (itemList == null)
			return null;

		if (userID == null)
			throw new NullPointerException("set userID first");
		if (password == null)
			throw new NullPointerException("set password first");
		if (serverAddress == null)
			throw new NullPointerException("set serverAddress first");

		Message[] list = {};
		try {
			openFolder(Folder.READ_ONLY);
			list = folder.getMessages();
			Log.debug("number of messages are " + list.length);

			return list;
		} catch (javax.mail.MessagingException me) {
			me.printStackTrace();
			throw new IncorrectStore(me.getMessage());
		}

	}

	protected MimeMessage getMail(String messageID) throws NullPointerException,
			StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
			DataNotFound, IncorrectData, HandleException {
		if (userID == null)
			throw new NullPointerException("set userID first");
		if (password == null)
			throw new NullPointerException("set password first");
		if (serverAddress == null)
			throw new NullPointerException("set serverAddress first");

		MimeMessage msg = null;
		Message[] list = {};
		openFolder(Folder.READ_ONLY);
		try {
			// MessageIDTerm compares against the Message-ID header of each message in the folder.
			list = folder.search(new MessageIDTerm(messageID));
			Log.debug("number of messages are " + list.length);
		} catch (javax.mail.MessagingException me) {
			me.printStackTrace();
			throw new IncorrectStore(me.getMessage());
		}
		// individual mailデータの取得
		// TODO: support multiple object retrieval.
		if (list.length == 0)
			throw new DataNotFound("no message found.");
		msg = (MimeMessage) list[0];

		return msg;
	}

	// getMail using date and subject
	protected MimeMessage getMail(Pop3ObjectIndexRawDataDateAndSubject dateAndSubject)
			throws NullPointerException, StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {
		if (userID == null)
			throw new NullPointerException("set userID first");
		if (password == null)
			throw new NullPointerException("set password first");
		if (serverAddress == null)
			throw new NullPointerException("set serverAddress first");

		MimeMessage msg = null;
		Message[] list = {};
		openFolder(Folder.READ_ONLY);
		try {
			// The second search runs only over the messages the date search returned, so a result
			// must match both; SubjectTerm matches a case-insensitive substring of the subject.
			list = folder.search(new SentDateTerm(SentDateTerm.EQ, dateAndSubject.getDate()));
			list = folder.search(new SubjectTerm(dateAndSubject.getSubject()),list);
			Log.debug("number of messages are " + list.length);
		} catch (javax.mail.MessagingException me) {
			me.printStackTrace();
			throw new IncorrectStore(me.getMessage());
		}
		// individual mailデータの取得
		// TODO: support multiple object retrieval.
		if (list.length == 0)
			throw new DataNotFound("no message found.");
		msg = (MimeMessage) list[0];

		return msg;
	}

	/**
	 * connect returns at once if a store exists, and the folder is opened only when the field is
	 * null; a folder open read-only is closed with its store first when READ_WRITE is asked for,
	 * while a READ_WRITE folder also serves read-only calls.
	 */
	private void openFolder(int mode) throws IncorrectStore, HandleException {
		if (folder != null && mode == Folder.READ_WRITE && folder.getMode() != mode)
			close();
		connect(serverAddress, port);
		if (folder == null) {
			try {
				folder = store.getFolder("INBOX");
				if (folder == null)
					throw new IncorrectStore("store returns null folder");
				folder.open(mode);
			} catch (javax.mail.MessagingException me) {
				me.printStackTrace();
				throw new IncorrectStore(me.getMessage());
			}
		}

	}

	/**
	 * Returns -1 when the lookup throws a HandleException and 0 otherwise, including when marking
	 * or expunging fails and is only logged.
	 */
	protected int delete(String messageID) throws NullPointerException, HandleException {
		if (userID == null)
			throw new NullPointerException("set userID first");
		if (password == null)
			throw new NullPointerException("set password first");
		if (serverAddress == null)
			throw new NullPointerException("set serverAddress first");

		int mode = Folder.READ_WRITE;
		// Opening READ_WRITE before getMail matters: getMail's own openFolder then reuses this
		// folder instead of opening it READ_ONLY, which setFlag would need to write to.
		openFolder(mode);
		int code = 0;

		// individual mailデータの取得
		MimeMessage msg = null;
		try {
			msg = getMail(messageID);
		} catch (HandleException dnf) {
			Log.error("error on getting message.", dnf);
			close();
			return -1;
		}
		// end individual maildata

		try {
			msg.setFlag(Flags.Flag.DELETED, true);
			// Closing with true expunges the flagged message, which commits the deletion on the
			// server.
			folder.close(true);
			folder = null; // set null to prevent to be closed twice
		} catch (javax.mail.MessagingException me) {
			Log.error("error on deleting mail.", me);
		} finally {
			// Runs on every path after the lookup, so each delete ends the session and the next
			// call reconnects.
			close();
		}
		return code;
	}
	
	
	/**
	 * Same flow as delete by Message-ID, but the message is found by sent date and subject,
	 * and the first match is deleted.
	 */
	protected int delete(Pop3ObjectIndexRawDataDateAndSubject dateAndSubject) throws NullPointerException, HandleException {
		if (userID == null)
			throw new NullPointerException("set userID first");
		if (password == null)
			throw new NullPointerException("set password first");
		if (serverAddress == null)
			throw new NullPointerException("set serverAddress first");

		int mode = Folder.READ_WRITE;
		openFolder(mode);
		int code = 0;

		// individual mailデータの取得
		MimeMessage msg = null;
		try {
			msg = getMail(dateAndSubject);
		} catch (HandleException dnf) {
			Log.error("error on getting message.", dnf);
			close();
			return -1;
		}
		// end individual maildata

		try {
			msg.setFlag(Flags.Flag.DELETED, true);
			folder.close(true);
			folder = null; // set null to prevent to be closed twice
		} catch (javax.mail.MessagingException me) {
			Log.error("error on deleting mail.", me);
		} finally {
			close();
		}
		return code;
	}
	
	

	// getter and setter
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
	 * Builds headers, each ending in CRLF, then a blank line, then the content read line by line
	 * with CRLF endings. A null message returns null; on an exception the text built so far is
	 * returned.
	 */
	protected String getStringFromMessage(MimeMessage mmsg) {
		if (mmsg == null)
			return null;
		String tmp;
		String msg = "";
		try {
			Enumeration lines = mmsg.getAllHeaderLines();

			while (lines.hasMoreElements()) {
				msg += (String) lines.nextElement() + "\r\n";
			}
			msg += "\r\n";
			Log.trace("Header Line Dump\n============================\n" + msg);
			// The data handler yields the content with its transfer encoding removed, so it is
			// encoded again with the Content-Transfer-Encoding of the headers above.
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			OutputStream os = MimeUtility.encode(raw, mmsg.getEncoding());
			mmsg.getDataHandler().writeTo(os);
			os.close();
			InputStream is = new ByteArrayInputStream(raw.toByteArray());
			// One char per byte, as javax.mail keeps the header lines.
			BufferedReader b = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
			while ((tmp = b.readLine()) != null) {
				msg += tmp + "\r\n";
			}
		} catch (Exception e) {
			Log.error("Exception on creating MimeMessage", e);
			e.printStackTrace();
		}

		return msg;
	}

	/**
	 * Sendername is preferred over from for the sender. The body goes as UTF-8 text into a
	 * single-part multipart, and the result is the getStringFromMessage dump; on an exception the
	 * empty string is returned.
	 */
	protected String populateMessageFile(Hashtable<String, String> itemList) {
		MimeMessage mmsg;
		String subject = itemList.get("urn:schemas:httpmail:subject");
		String body = itemList.get("urn:schemas:httpmail:textdescription");
		String from = itemList.get("urn:schemas:httpmail:sendername");
		if (from == null)
			from = itemList.get("urn:schemas:httpmail:from");

		String msg = "";
		try {
			// No Session is needed, since the message is only built and serialized, never sent.
			mmsg = new MimeMessage((Session) null);
			MimeMultipart part = new MimeMultipart();
			MimeBodyPart pbody = new MimeBodyPart();
			pbody.setText(body, "UTF-8");
			part.addBodyPart(pbody);
			mmsg.setSubject(subject, "UTF-8");
			if (from != null) {
				MailAddress add = new MailAddress(from);
				String address = add.getAddressPart();
				String name = add.getNamePart();
				if (!address.equals(name)) {
					mmsg.setFrom(new InternetAddress(address, name, "UTF-8"));
				} else {
					mmsg.setFrom(new InternetAddress(address));
				}
			}

			mmsg.setContent(part);
			// saveChanges fills derived headers such as MIME-Version, Content-Type and Message-ID,
			// so the dump includes them.
			mmsg.saveChanges();

			msg = getStringFromMessage(mmsg);

		} catch (Exception e) {
			Log.error("Exception on creating MimeMessage", e);
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * A no-op when store is already set. Session.getDefaultInstance returns the shared default
	 * session. A missing provider becomes HandleException, a failed login NoSuchRights, and any
	 * other MessagingException ServerDown.
	 */
	protected void connect(String server, int port)
			throws ServerDown, NoSuchRights, HandleException {
		if (store != null)
			return;

		Properties props = new Properties();
		Session session = Session.getDefaultInstance(props, null);
		try {
			store = session.getStore("pop3");
		} catch (javax.mail.NoSuchProviderException nspe) {
			nspe.printStackTrace();
			throw new HandleException(nspe);
		}

		try {
			store.connect(server, port, userID, password);
		} catch (javax.mail.MessagingException me) {
			me.printStackTrace();
			if (me instanceof javax.mail.AuthenticationFailedException) {
				throw new NoSuchRights(me.getMessage());
			} else {
				throw new ServerDown(me.getMessage());
			}
		}
	}

	public String getMailAddress() {
		return mailAddress;
	}

	/**
	 * The oid, the "oid" field entry and the folder name all come from idx, the name being
	 * idx.getIndex().toString(); the local named folder shadows the field of the same name.
	 */
	protected FolderMetadata populateFolder(IFolderIndex idx) {
		FolderMetadata folder = new FolderMetadata();
		folder.setOid(idx);
		HashMap h = new HashMap();
		h.put("oid", idx);
		folder.setFieldSet(h);
		folder.setFolderName(idx.getIndex().toString());
		return folder;
	}

}
