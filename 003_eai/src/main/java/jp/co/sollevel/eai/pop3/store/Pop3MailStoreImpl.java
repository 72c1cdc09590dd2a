/*
 * Adapts a POP3 mailbox, reached through the inherited EAIPop3Base operations, to the generic
 * mail-store and record-store interfaces. Each mailbox operation first copies the account's user
 * ID, password and server address into inherited state, then fetches or deletes through the
 * superclass. Each fetched MimeMessage is converted to an IMailDTO by populateIMailDTO, which
 * walks the MIME tree with retrieveAllParts and addAttach. Those two collect their results in the
 * instance fields bodyText and attach, so one instance converts one message at a time. Sending,
 * searching, writing and sent-mail queries throw HandleException.
 */
package jp.co.sollevel.eai.pop3.store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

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
import jp.co.sollevel.store.BasicObjectIndex;
import jp.co.sollevel.store.BasicSearchDestination;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.pim.AttachmentDTO;
import jp.co.sollevel.store.pim.BasicMailDTO;
import jp.co.sollevel.store.pim.HeaderDTO;
import jp.co.sollevel.store.pim.IMailDTO;
import jp.co.sollevel.store.pim.IMailStore;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.IAccountData;

public class Pop3MailStoreImpl extends EAIPop3Base implements IMailStore{
	/**
	 * Returns a new object on every call, so each caller gets its own bodyText and attach scratch
	 * state.
	 */
	public static Pop3MailStoreImpl getInstance(){
		return new Pop3MailStoreImpl();
	}

	public static final String storeName = "Pop3 Mail Store";

	/**
	 * The store ID is the fully qualified class name, so it matches for every instance of this
	 * class.
	 */
	public static final IStoreID storeID = new SimpleStoreID(Pop3MailStoreImpl.class.getName());

	public IServiceInfo getServiceInfo() throws Exception {
		return new Pop3ServiceInfo(storeID,storeName);
	}

	/**
	 * Per-message scratch state: bodyText is reset to null before retrieveAllParts, and attach is
	 * reset to null after each message, so neither carries over to the next message.
	 */
	private String bodyText = null;
	private ArrayList<AttachmentDTO> attach = null;

	public void deleteMail(IAccountData acc, IObjectIndex oidx)
	throws ServerDown, NoSuchRights, DataNotFound, IncorrectData,
	HandleException {
		Pop3AccountData pacc = (Pop3AccountData)acc;
		super.setUserID(pacc.getUserID());
		super.setPassword(pacc.getPassword());
		super.setServerAddress(acc.getServiceInfo().getServerAddress());
		
		Object oid = oidx.getIndex();
		Log.debug("deleteMail::oid=" + oid);
		// A String index is passed to the superclass as-is; any other index object is cast to the
		// date-and-subject raw data type, so callers must supply one of these two forms.
		if(oid instanceof String){
			super.delete(oid.toString());
		}else{
			super.delete((Pop3ObjectIndexRawDataDateAndSubject)oid);
		}
	}
	/**
	 * Returns full DTOs, not only headers, because populateIMailDTO also reads the body and
	 * attachments. The vector v collects per-message error reasons from the superclass and is not
	 * read here.
	 */
	public IMailDTO[] getHeaders(IAccountData acc, ISearchDestination dest)
	throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
	DataNotFound, IncorrectData, HandleException {
		IMailDTO[] headers = null;

		if(!(acc instanceof Pop3AccountData))
			throw new IncorrectData("account data type must be Pop3AccountData");

		Pop3AccountData pacc = (Pop3AccountData)acc;
		Vector<MessageErrorReason> v = new Vector<MessageErrorReason>();
		super.setUserID(pacc.getUserID());
		super.setPassword(pacc.getPassword());
		super.setServerAddress(acc.getServiceInfo().getServerAddress());
		Message[] messages = super.getList(dest.getFolder().getIndex().toString(),v);

		int len = messages.length;
		// An empty mailbox returns a zero-length array rather than null.
		if(len == 0) return new IMailDTO[0];

		// The one-element array only tells toArray the element type; toArray reuses it for one
		// message and allocates a larger array for more.
		headers = new IMailDTO[1];
		ArrayList<IMailDTO> list = new ArrayList<IMailDTO>();

		// Walks the server list backwards, so the result is newest-listed first: a list [a, b, c]
		// yields [c, b, a].
		for(int i=len-1;i>=0;i--){
			list.add(populateIMailDTO((MimeMessage)messages[i]));
		}
		headers = list.toArray(headers);
		return headers;
	}
	/**
	 * Same flow as getHeaders, except the superclass filters the list by the given date before
	 * conversion and reversal.
	 */
	public IMailDTO[] getHeadersByDate(IAccountData acc,
			ISearchDestination dest, Date date) throws StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {
		IMailDTO[] headers = null;

		if(!(acc instanceof Pop3AccountData))
			throw new IncorrectData("account data type must be Pop3AccountData");

		Pop3AccountData pacc = (Pop3AccountData)acc;
		Vector<MessageErrorReason> v = new Vector<MessageErrorReason>();
		super.setUserID(pacc.getUserID());
		super.setPassword(pacc.getPassword());
		super.setServerAddress(acc.getServiceInfo().getServerAddress());
		Message[] messages = super.getListByDate(dest.getFolder().getIndex().toString(),v,date);

		int len = messages.length;
		if(len == 0) return new IMailDTO[0];

		headers = new IMailDTO[1];
		ArrayList<IMailDTO> list = new ArrayList<IMailDTO>();

		for(int i=len-1;i>=0;i--){
			list.add(populateIMailDTO((MimeMessage)messages[i]));
		}
		headers = list.toArray(headers);
		return headers;
	}
	public IMailDTO getMail(IAccountData acc, ISearchDestination dest, IObjectIndex oidx)
	throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
	DataNotFound, IncorrectData, HandleException {
		IMailDTO mailDTO = null;
		// A null index is rejected before the account type is checked.
		if(oidx == null)
			throw new IncorrectData("message-id is null. cannot retrieve data.");

		if(!(acc instanceof Pop3AccountData))
			throw new IncorrectData("account data type must be Pop3AccountData");

		Pop3AccountData pacc = (Pop3AccountData)acc;
		super.setUserID(pacc.getUserID());
		super.setPassword(pacc.getPassword());
		super.setServerAddress(acc.getServiceInfo().getServerAddress());

		Object oid = oidx.getIndex();
		Log.debug("getMail::oid=" + oid);

		MimeMessage mail = null;

		if(oid instanceof String){
			mail = super.getMail(oid.toString());
		}else{
			mail = super.getMail((Pop3ObjectIndexRawDataDateAndSubject)oid);
		}
		
		mailDTO = populateIMailDTO(mail);

		return mailDTO;
	}

	/**
	 * There is always exactly one folder, whatever the account or destination.
	 */
	public FolderMetadata[] getMailFolders(IAccountData acc, ISearchDestination dest)
	throws StoreNotFound, NoSuchRights, ServerDown, IncorrectStore,
	DataNotFound, IncorrectData, HandleException {
		FolderMetadata[] folders = new FolderMetadata[1];
		folders[0] = populateFolder(new Pop3FolderIndex());
		return folders;
	}
	public IMailDTO[] getMailsByDate(IAccountData acc, ISearchDestination dest, Date date)
	throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
	IncorrectStore, IncorrectData, HandleException {
		return this.getHeadersByDate(acc, dest, date);
	}

	public IMailDTO[] getSentMails(IAccountData acc) throws ServerDown,
	HandleException {
		throw new HandleException("Pop3 Mail Store does not support getSentMails.");
	}

	public IMailDTO[] getSentMailsByDate(IAccountData acc, Date date)
	throws ServerDown, HandleException {
		throw new HandleException("Pop3 Mail Store does not support getSentMailsByDate.");
	}

	public IObjectIndex[] getUIDLs(IAccountData acc, ISearchDestination dest)
	throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
	DataNotFound, IncorrectData, HandleException {
		// The UIDL of each DTO is its Message-ID header. Messages without one are skipped and
		// logged, so the result can be shorter than the header list. Any other failure for a
		// single message is logged, and the loop moves on.
		IMailDTO[] headers = this
				.getHeaders(acc, dest);
		if(headers == null) return new Pop3ObjectIndex[0];
		ArrayList<Pop3ObjectIndex> uidlarray = new ArrayList<Pop3ObjectIndex>();
		for(int i=0;i<headers.length;i++){
			try{
				String uidl = headers[i].getHeader().getHeaderUIDL();
				if(uidl == null)
					Log.debug("skip message "+headers[i].getHeader().getHeaderSubject()+" because of no Message-ID.");
				else
					uidlarray.add(
							new Pop3ObjectIndex(uidl)
					);
			}catch(Exception e){
				Log.error("",e);
			}
		}
		Pop3ObjectIndex[] uidls = new Pop3ObjectIndex[0];
		uidls = uidlarray.toArray(uidls);
		return uidls;
	}
	public IObjectIndex[] getUIDLsByDate(IAccountData acc,
			ISearchDestination dest, Date date) throws StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {

		// Date-filtered counterpart of getUIDLs with the same skipping rules.
		IMailDTO[] headers = this
				.getHeadersByDate(acc, dest,date);
		if(headers == null) return new Pop3ObjectIndex[0];
		ArrayList<Pop3ObjectIndex> uidlarray = new ArrayList<Pop3ObjectIndex>();
		for(int i=0;i<headers.length;i++){
			try{
				String uidl = headers[i].getHeader().getHeaderUIDL();
				if(uidl == null)
					Log.debug("skip message "+headers[i].getHeader().getHeaderSubject()+" because of no Message-ID.");
				else
					uidlarray.add(
							new Pop3ObjectIndex(uidl)
					);
			}catch(Exception e){
				Log.error("",e);
			}
		}
		Pop3ObjectIndex[] uidls = new Pop3ObjectIndex[0];
		uidls = uidlarray.toArray(uidls);
		return uidls;
	}

	public IObjectIndex sendMail(IAccountData acc, IMailDTO mail)
	throws NoSuchRights, ServerDown, IncorrectData, HandleException {
		throw new HandleException("Pop3 Mail Store does not support sendMail.");
	}

	/**
	 * The generic record-store methods below map onto the mail methods above or reject the call.
	 */
	public void delete(IAccountData acc, ISearchDestination dest,
			IObjectIndex oidx) throws Exception {
		this.deleteMail(acc, oidx);
	}

	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest)
			throws Exception {
		return this.getHeaders(acc, dest);
	}

	public IRecordObject getFolderIndexFromString(String folderName)
			throws IncorrectData {
		// The folder name is ignored because the store has only one folder.
		return new Pop3FolderIndex();
	}

	public FolderMetadata[] getFolderList(IAccountData acc,
			ISearchDestination dest) throws Exception {
		return this.getMailFolders(acc, dest);
	}

	public String getName() throws Exception {
		return storeName;
	}

	public ISearchDestination getPresetDestination(IAccountData acc,
			int destType) throws IncorrectData, HandleException {
		// destType is ignored; every preset destination points at the single POP3 folder.
		BasicSearchDestination dst= new BasicSearchDestination(null,new Pop3FolderIndex());
		return dst;
	}

	/**
	 * Only the "server" field is read. If it is absent, the service info keeps whatever address
	 * Pop3ServiceInfo starts with.
	 */
	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData)
			throws Exception {
		HashMap fieldSet = serviceData.getFieldSet();
		Pop3ServiceInfo info = new Pop3ServiceInfo(storeID,storeName);
		String serverAddress = (String)fieldSet.get("server");
		if(serverAddress != null){
			info.setServerAddress(serverAddress);
		}
		return info;
	}

	public IStoreID getStoreID() throws Exception {
		return storeID;
	}

	public IRecordObject read(IAccountData acc, ISearchDestination dest,
			IObjectIndex oid) throws Exception {
		return this.getMail(acc, dest, oid);
	}

	public IRecordObject[] search(IAccountData acc, ISearchFormula searchFormula)
			throws Exception {
		throw new HandleException("Pop3 Mail Store does not support search.");
	}

	public IRecordObject[] searchByDate(IAccountData acc,
			ISearchDestination dest, Date datetime) throws Exception {
		return this.getHeadersByDate(acc, dest,datetime);
	}

	public IObjectIndex write(IAccountData acc, ISearchDestination dest,
			IRecordObject newdata) throws Exception {
		throw new HandleException("Pop3 Mail Store does not support write.");
	}
	
	public IMailDTO populateIMailDTO(MimeMessage src) throws HandleException{
		IMailDTO mailDTO = new BasicMailDTO();
		HeaderDTO headerDTO = new HeaderDTO();
		String tmp = null;

		try {
			{
				// The UIDL may be set to null here; getUIDLs relies on that to skip messages
				// without a Message-ID.
				headerDTO.setHeaderUIDL(src.getMessageID());
				String messageId = src.getMessageID();
				// Without a Message-ID, the object index is built from the sent date and subject
				// instead, which is the non-String index form that getMail and deleteMail accept.
				if(messageId == null){
					String subject = src.getSubject();
					Date date = src.getSentDate();
					headerDTO.setOid(
							new Pop3ObjectIndex(
									Pop3ObjectIndex.makeIndexByDateAndSubject(date, subject)
							)
					);
				}else{
					headerDTO.setOid(
							new BasicObjectIndex(
									messageId
							)
					);
				}
			}
			Address[] add = null;
			// A malformed From header is swallowed and leaves the sender unset; only the first
			// From address is kept.
			try{
				add = src.getFrom();
			}catch(AddressException e){
				//Do nothing
			}
			if(add != null){
				tmp = add[0].toString();
				try{
					// decodeText turns MIME encoded-words into readable text. If the charset is
					// unsupported, the raw address string is kept.
					tmp = MimeUtility.decodeText(add[0].toString());
				}catch(UnsupportedEncodingException e){
					//Do nothing. 'tmp' keeps the raw value.
				}
				headerDTO.setHeaderFrom(tmp);
			}

			headerDTO.setHeaderSubject(src.getSubject());

			// Priority comes from the first "importance" value, or the first "priority" value if
			// there is none, and must parse as an integer: "1" gives 1, while "High" fails and
			// leaves 0.
			int pri = 0;
			String[] priStr = src.getHeader("importance");
			if(priStr == null){
				priStr = src.getHeader("priority");
			}

			try{
				if(priStr != null) pri = Integer.parseInt(priStr[0]);
			}catch(Exception e){
				//Do nothing. Priority will be set to 0.
			}
			headerDTO.setHeaderPriority(pri);

			try{
				// As with From, only the first Reply-To address is stored, and a malformed header
				// leaves it unset.
				add = src.getReplyTo();
			}catch(AddressException e){
				add = null;
			}
			if(add != null){
				tmp = add[0].toString();
				try{
					tmp = MimeUtility.decodeText(add[0].toString());
				}catch(UnsupportedEncodingException e){
					//Do nothing. 'tmp' keeps the raw value.
				}
				headerDTO.setHeaderReplyTo(tmp);
			}

			// JavaMail reports -1 when the size cannot be determined, and that value is stored
			// unchanged.
			headerDTO.setHeaderSize(src.getSize());
			headerDTO.setHeaderSendDate(src.getSentDate());

			try{
				add = src.getRecipients(Message.RecipientType.CC);
			}catch(AddressException e){
				add = null;
			}
			// Every CC address is decoded individually and wrapped in a MailAddress, so the array
			// keeps the header's order and count.
			if(add != null){
				MailAddress[] cc = new MailAddress[add.length];
				for(int i=0;i<add.length;i++){
					tmp = add[i].toString();
					try{
						tmp = MimeUtility.decodeText(add[i].toString());
					}catch(UnsupportedEncodingException e){
						//Do nothing. 'tmp' keeps the raw value.
					}
					MailAddress address = new MailAddress(tmp);
					cc[i] = address;
				}
				headerDTO.setHeaderCC(cc);
			}

			try{
				add = src.getRecipients(Message.RecipientType.TO);
			}catch(AddressException e){
				add = null;
			}
			// TO recipients are decoded the same way as CC.
			if(add != null){
				MailAddress[] to = new MailAddress[add.length];
				for(int i=0;i<add.length;i++){
					tmp = add[i].toString();
					try{
						tmp = MimeUtility.decodeText(add[i].toString());
					}catch(UnsupportedEncodingException e){
						//Do nothing. 'tmp' keeps the raw value.
					}
					MailAddress address = new MailAddress(tmp);

					to[i] = address;
				}
				headerDTO.setHeaderTo(to);
			}

		} catch (MessagingException e) {
			e.printStackTrace();
			// For a message removed from the server, the header fields filled so far are kept and
			// conversion continues to the body; any other messaging error aborts with
			// HandleException.
			if(e instanceof MessageRemovedException){
				Log.debug("skip this message...");
			}else{
				throw new HandleException(e.getMessage());
			}
		}

		mailDTO.setHeaderDTO(headerDTO);
		// the body must not carry over from a previously processed message
		bodyText = null;
		// Fills bodyText and attach from the whole part tree of the message.
		this.retrieveAllParts(src);

		try{
			// The body is encoded as Shift-JIS bytes and decoded again as MS932. Any failure,
			// including a null bodyText when no plain-text part was found, leaves bodyText
			// unchanged.
			bodyText = new String(bodyText.getBytes("Shift-JIS"),"MS932");
		}catch(Exception e){
			//Do nothing
		}
		mailDTO.setBody(bodyText);

		if(attach != null){
			// attach is only created just before its first add, so when it is non-null it has at
			// least one element and the one-element array only supplies the type.
			AttachmentDTO[] list = attach.toArray(new AttachmentDTO[1]);

			mailDTO.setAttachments(list);
			Log.debug(list.toString());
		}

		attach = null;

		return mailDTO;
	}

	/**
	 * Recurses depth-first through multipart content. A text/plain part without a file name
	 * becomes the body, and if several exist the last one visited wins. Everything else goes to
	 * addAttach. For example, in multipart/alternative with text/plain then text/html, the plain
	 * part becomes the body and the unnamed html part is dropped by addAttach.
	 */
	private void retrieveAllParts(Part part)
	throws IncorrectData, HandleException{
		Multipart subPart;
		try {
			if(part.isMimeType("multipart/*")){
				subPart = (Multipart)part.getContent();
				for(int i=0;i<subPart.getCount();i++){
					retrieveAllParts(subPart.getBodyPart(i));
				}
				return;
			}
			if(part.isMimeType("text/plain")){
				if(part.getFileName() == null){
					bodyText = (String)part.getContent();
				}else{
					addAttach(part);
				}
			}else{
				addAttach(part);
			}
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new IncorrectData(me.getMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new HandleException(ioe);
		}
	}

	/**
	 * Parts whose file name is missing or cannot be parsed are dropped silently, without an
	 * attachment entry.
	 */
	private void addAttach(Part part)
	throws MessagingException, IOException{
		AttachmentDTO newAttach = new AttachmentDTO();
		String fileName = null;
		byte[] rawData = null;
		try{
			fileName = part.getFileName();
		}catch(ParseException e){
			return;
		}
		if(fileName == null) return;
		try{
			fileName = MimeUtility.decodeText(fileName);
		}catch(UnsupportedEncodingException e){
			//Do nothing. 'fileName' keeps the raw value.
		}
		try{
			InputStream input = part.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Copies the part in chunks of up to 81920 bytes until read returns -1, building the
			// whole decoded attachment in memory.
			int len, sizeBuf = 8192 * 10;
			byte[] buf = new byte[sizeBuf];
			for(;;){
				len = input.read(buf);
				if(len<0) break;
				try{
					output.write(buf,0,len);
				}catch(IndexOutOfBoundsException e){
					Log.error("",e);
				}
			}
			input.close();
			rawData = output.toByteArray();
		}catch(IOException ioe){
			ioe.printStackTrace();
			throw ioe;
		}
		Log.debug(fileName);
		// The list is created lazily, so a message with no named parts leaves attach null and gets
		// no attachments set.
		if(this.attach == null){
			this.attach = new ArrayList<AttachmentDTO>();
		}
		newAttach.setFileName(fileName);
		newAttach.setFileBody(rawData);
		this.attach.add(newAttach);
	}

}
