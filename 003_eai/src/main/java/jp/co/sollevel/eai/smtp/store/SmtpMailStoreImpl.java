/*
 * Turns a mail DTO into a JavaMail MimeMessage and sends it over SMTP. Only sendMail and write do
 * real work; the mailbox, folder, search and delete methods all throw at once. write checks the
 * record type and hands off to sendMail. sendMail copies the server address from the account's
 * service info into the serverAddress field, builds the message with populateMail and passes it to
 * Transport.send. That order matters because getMessageInstance reads the field to set the
 * session's SMTP host.
 */
package jp.co.sollevel.eai.smtp.store;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import jp.co.sollevel.eai.smtp.user.SmtpAccountData;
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
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.client.AttachmentDataSource;
import jp.co.sollevel.store.pim.AttachmentDTO;
import jp.co.sollevel.store.pim.BasicMailDTO;
import jp.co.sollevel.store.pim.HeaderDTO;
import jp.co.sollevel.store.pim.IMailDTO;
import jp.co.sollevel.store.pim.IMailStore;
import jp.co.sollevel.store.pim.MailAddress;
import jp.co.sollevel.user.IAccountData;

public class SmtpMailStoreImpl implements IMailStore {
	/**
	 * Host name given to the SMTP session. Every sendMail call overwrites it from the account, and
	 * getMessageInstance reads it.
	 */
	private String serverAddress;
	
	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	/**
	 * Shared by every instance and by each service info this store creates.
	 */
	public static final IStoreID storeID;

	public static final String storeName = "Smtp Mail Store";

	/**
	 * Returns a fresh instance on each call, so callers never share a serverAddress field.
	 */
	public static SmtpMailStoreImpl getInstance() {
		return new SmtpMailStoreImpl();
	}

	public IServiceInfo getServiceInfo() throws Exception {
		return new SmtpServiceInfo(storeID, storeName);
	}

	
	/**
	 * Reads only the "server" field from the raw data. When that key is missing or null,
	 * setServerAddress is not called and the info keeps the address it was constructed with. A
	 * non-String value under that key fails the cast with ClassCastException.
	 */
	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData) throws Exception {
		HashMap fields = serviceData.getFieldSet();
		
		SmtpServiceInfo info = new SmtpServiceInfo(storeID, storeName);
		String serverAddress = (String) fields.get("server");
		if(serverAddress != null){
			info.setServerAddress(serverAddress);
		}
		
		return info;
	}

	public IStoreID getStoreID() throws Exception {
		return storeID;
	}

	public String getName() throws Exception {
		return storeName;
	}

	/**
	 * This method and the other mailbox, folder and search methods below cannot read or remove
	 * mail. Each call fails with a HandleException that names the method.
	 */
	public void deleteMail(IAccountData account, IObjectIndex objectIndex)
			throws ServerDown, NoSuchRights, DataNotFound, IncorrectData,
			HandleException {

		throw new HandleException("Smtp Mail Store does not support deleteMail.");
		
	}

	public IMailDTO[] getHeaders(IAccountData account,
			ISearchDestination destination) throws StoreNotFound, ServerDown,
			NoSuchRights, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {

		throw new HandleException("Smtp Mail Store does not support getHeaders.");
		
		 
	}

	public IMailDTO[] getHeadersByDate(IAccountData account,
			ISearchDestination destination, Date date) throws StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {

		throw new HandleException("Smtp Mail Store does not support getHeadersByDate.");
		
		 
	}

	public IMailDTO getMail(IAccountData account,
			ISearchDestination destination, IObjectIndex objectIndex)
			throws StoreNotFound, ServerDown, NoSuchRights, IncorrectStore,
			DataNotFound, IncorrectData, HandleException {

		throw new HandleException("Smtp Mail Store does not support getMail.");
		
		 
	}

	public FolderMetadata[] getMailFolders(IAccountData account,
			ISearchDestination destination) throws StoreNotFound,
			NoSuchRights, ServerDown, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {

		throw new HandleException("Smtp Mail Store does not support getMailFolders.");
		
		 
	}

	public IMailDTO[] getMailsByDate(IAccountData account,
			ISearchDestination destination, Date date) throws StoreNotFound,
			NoSuchRights, ServerDown, DataNotFound, IncorrectStore,
			IncorrectData, HandleException {

		throw new HandleException("Smtp Mail Store does not support getMailsByDate.");
	}

	public IMailDTO[] getSentMails(IAccountData account) throws ServerDown,
			HandleException {

		throw new HandleException("Smtp Mail Store does not support getSentMails.");
	}

	public IMailDTO[] getSentMailsByDate(IAccountData account, Date date)
			throws ServerDown, HandleException {

		throw new HandleException("Smtp Mail Store does not support getSentMailsByDate.");
	}

	public IObjectIndex[] getUIDLs(IAccountData account,
			ISearchDestination destination) throws StoreNotFound, ServerDown,
			NoSuchRights, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {

		throw new HandleException("Smtp Mail Store does not support getUIDLs.");
	}

	public IObjectIndex[] getUIDLsByDate(IAccountData account,
			ISearchDestination destination, Date date) throws StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {

		throw new HandleException("Smtp Mail Store does not support getUIDLsByDate.");
	}

	public IObjectIndex sendMail(IAccountData acc, IMailDTO dto)
			throws NoSuchRights, ServerDown, IncorrectData, HandleException {

		// The type is checked first, so a wrong account type fails with IncorrectData before
		// anything is built or sent.
		if(!(acc instanceof SmtpAccountData)){
			throw new IncorrectData("account data type must be SmtpAccountData");
		}
		
		// This must come before populateMail, because getMessageInstance reads serverAddress as
		// the SMTP host. The value stays in the field until the next send.
		setServerAddress(acc.getServiceInfo().getServerAddress());
		MimeMessage msg = populateMail(dto);
		
		try {
			// Transport.send uses the session attached to the message, so the host chosen above
			// decides where the mail goes.
			Transport.send(msg);
		} catch(Exception e){
			// Any failure from the transport, whatever its cause, becomes ServerDown carrying the
			// original message text.
			e.printStackTrace();
			throw new ServerDown("got error ("+ e.getMessage()+") from transport, assume server doesn't accept this machine as mail sender");
		}
		
		// no object index is available for a sent mail
		return null;
	}

	public void delete(IAccountData account, ISearchDestination destination,
			IObjectIndex objectIndex) throws Exception {

		throw new HandleException("Smtp Mail Store does not support delete.");
	}

	public IRecordObject[] getAllDatas(IAccountData account,
			ISearchDestination destination) throws Exception {

		throw new HandleException("Smtp Mail Store does not support getAllDatas.");
	}

	/**
	 * Unlike the other unsupported methods, this one throws IncorrectData, the only checked
	 * exception its signature allows.
	 */
	public IRecordObject getFolderIndexFromString(String dest)
			throws IncorrectData {

		throw new IncorrectData("Smtp Mail Store does not support getFolderIndexFromString.");
	}

	public FolderMetadata[] getFolderList(IAccountData account,
			ISearchDestination destination) throws Exception {

		throw new HandleException("Smtp Mail Store does not support getFolderList.");
	}

	public ISearchDestination getPresetDestination(IAccountData account,
			int dest) throws IncorrectData, HandleException {

		throw new HandleException("Smtp Mail Store does not support getPresetDestination.");
	}

	public IRecordObject read(IAccountData account,
			ISearchDestination destination, IObjectIndex objectIndex)
			throws Exception {

		throw new HandleException("Smtp Mail Store does not support read.");
	}

	public IRecordObject[] search(IAccountData account,
			ISearchFormula formura) throws Exception {

		throw new HandleException("Smtp Mail Store does not support search.");
	}

	public IRecordObject[] searchByDate(IAccountData account,
			ISearchDestination destination, Date date) throws Exception {

		throw new HandleException("Smtp Mail Store does not support searchByDate.");
	}

	/**
	 * The destination is ignored, and the result is whatever sendMail returns, which is null after
	 * a successful send.
	 */
	public IObjectIndex write(IAccountData acc,
			ISearchDestination dest, IRecordObject ro) throws Exception {

		if(!(ro instanceof BasicMailDTO)){
			throw new IncorrectData("record object type must be BasicMailDTO");
		}
		
		BasicMailDTO dto = (BasicMailDTO) ro;
		return sendMail(acc, dto);
	}

	private Address populateAddress(MailAddress src) throws AddressException{
		InternetAddress add = null;
		if (src == null)return add;
		try {
			String address = src.getAddressPart(); 
			String name = src.getNamePart(); 
			
			String raw = src.getRawAddress();
			if(address.equalsIgnoreCase(raw)){
				add = new InternetAddress(address, name, "ISO-2022-JP");
			} else {
				add = new InternetAddress(raw);
			}
		} catch (UnsupportedEncodingException ue){
			// An unsupported charset is only printed, so add stays null and the caller receives a
			// null address.
			ue.printStackTrace();
		} catch (AddressException ae){
			ae.printStackTrace();
			// AddressException is a MessagingException, so populateMail turns this rethrow into
			// IncorrectData.
			throw ae;
		}
		return add;
	}

	/**
	 * Any MessagingException raised while building, including a malformed address, is printed and
	 * rethrown as IncorrectData with its message.
	 */
	private MimeMessage populateMail(IMailDTO dto) throws NoSuchRights, HandleException, IncorrectData {
		MimeMessage mail = getMessageInstance();
		HeaderDTO header = dto.getHeader();
		
		try {
			// The sent date is always the moment of building.
			mail.setSentDate(new Date());
			mail.setSubject(header.getHeaderSubject(), "ISO-2022-JP");
			
			mail.setFrom(populateAddress(header.getHeaderFrom()));
			// Reply-To is set only when the header has one, and always as a single address.
			if (dto.getHeader().getHeaderReplyTo() != null){
				MailAddress replyTo = dto.getHeader().getHeaderReplyTo();
				Log.trace("replyTo:"+replyTo);
				
				Address[] replyAddress = new Address[1];
				replyAddress[0] = populateAddress(replyTo);
				mail.setReplyTo(replyAddress);
			}

			// Each recipient list is set only when it is non-null and non-empty, so an empty CC
			// array adds no CC header. Entries map one to one and in order, so three source
			// addresses give three Address entries.
			MailAddress[] toAddress = header.getHeaderTo();
			if(toAddress != null && toAddress.length > 0){
				Address[] to = new Address[toAddress.length];
				for(int i = 0; i < to.length; i++){
					to[i] = populateAddress(toAddress[i]);
				}
				
				mail.setRecipients(Message.RecipientType.TO, to);
			}
			MailAddress[] ccAddress = header.getHeaderCC();
			if(ccAddress != null && ccAddress.length > 0){
				Address[] cc = new Address[ccAddress.length];
				for(int i = 0; i < cc.length; i++){
					cc[i] = populateAddress(ccAddress[i]);
				}
				
				mail.setRecipients(Message.RecipientType.CC, cc);
			}
			MailAddress[] bccAddress = header.getHeaderBCC();
			if(bccAddress != null && bccAddress.length > 0){
				Address[] bcc = new Address[bccAddress.length];
				for(int i = 0; i < bcc.length; i++){
					bcc[i] = populateAddress(bccAddress[i]);
				}
				
				mail.setRecipients(Message.RecipientType.BCC, bcc);
			}
			
			// With attachments the message becomes a multipart. Its first part is the ISO-2022-JP
			// text body and the rest follow in attachment index order, so two attachments give
			// three body parts.
			if(dto.getNumberOfAttachments() > 0){
				Log.debug("having attachments");
				MimeMultipart part = new MimeMultipart();
				MimeBodyPart body = new MimeBodyPart();
				body.setText(dto.getBody(), "ISO-2022-JP");
				
				part.addBodyPart(body);
				
				
				for(int i = 0; i < dto.getNumberOfAttachments(); i++){
					AttachmentDTO att = dto.getAttachment(i);
					
					MimeBodyPart attach = new MimeBodyPart();
					
					attach.setDataHandler(new DataHandler(new AttachmentDataSource(att)));
					String attName = att.getFileName();
					try{
						// The name is B-encoded in ISO-2022-JP. If that fails, the error is logged
						// and the unencoded name is kept, because attName was never reassigned.
						attName = MimeUtility.encodeText(attName,"ISO-2022-JP","B");
					}catch(Exception e){
						Log.error("Exception on encoding Japanese Filename" , e);
						e.printStackTrace();
					}
					Log.trace("attName="+attName);
					attach.setFileName(attName);
					
					part.addBodyPart(attach);
				}

				mail.setContent(part);
			} else {
				try{
					// Without attachments the body is set as plain text with no explicit charset.
					// A failure here is logged and building carries on.
					mail.setText(dto.getBody());
				}catch(Exception e){
					Log.error("Exception on encoding Japanese Body" , e);
					e.printStackTrace();
				}
				mail.setHeader("Content-transfer-encoding","base64");
			}

			// saveChanges updates the message headers from its current content before the message
			// is returned.
			mail.saveChanges();
		} catch (MessagingException me) {
			me.printStackTrace();
			throw new IncorrectData(me.getMessage());
		}

		return mail;
	}

	/**
	 * Creates a new session per message, using serverAddress as the SMTP host. Properties rejects
	 * null values, so a null address ends in NullPointerException. Subclasses can override this to
	 * supply a differently configured message.
	 */
	protected MimeMessage getMessageInstance(){
		Properties env = new Properties();
		env.put("mail.smtp.host",
				getServerAddress());
		 

		Session session = Session.getInstance(env);
		MimeMessage msg = new MimeMessage(session);
		return msg;
	}
	
	static {
		// Runs once when the class loads, so the store ID is the fully qualified class name for
		// every instance.
		storeID = new SimpleStoreID(SmtpMailStoreImpl.class.getName());
	}
}
