package jp.co.sollevel.eai.notes.store;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.DeleteFailed;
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
import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IFolderIndex;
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
import jp.co.sollevel.user.IAccountData;

import lotus.domino.DateRange;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.EmbeddedObject;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class NotesMailStoreImpl extends EAINotesBase implements  IMailStore {
	
	public static final IStoreID storeID = new SimpleStoreID(NotesMailStoreImpl.class.getName()); 
	public static final String storeName = "Notes Mail Store";
	
	public static final String DEFAULT_NOTES_INBOX_NAME = "($Inbox)";
	public static final String DEFAULT_NOTES_SENTBOX_NAME = "($Sent)";
	private IFolderIndex inboxElement = new NotesFolderIndex(DEFAULT_NOTES_INBOX_NAME);
	private IFolderIndex sentboxElement = new NotesFolderIndex(DEFAULT_NOTES_SENTBOX_NAME);

	/**
	 * Last instance created by getInstance().
	 */
	protected static NotesMailStoreImpl ms_objNotesImpl = null;


	/* 
	 * Returns the name of this store.
	 */
	public String getName() throws Exception {
		return storeName;
	}
	public IServiceInfo getServiceInfo( IServiceInfoRawData serviceData ) throws Exception
	{
	    HashMap h = serviceData.getFieldSet();
	    NotesServiceInfo info = new NotesServiceInfo( storeID, storeName );
	    String serverAddress = (String)h.get("server");
        String serverAddress2 = (String)h.get("server2");
	    if( serverAddress != null )
	    {
	        info.setServerAddress( serverAddress );
	    }
        if( serverAddress2 != null )
        {
            info.setServerAddress2( serverAddress2 );
        }
	    return info;
	}
	
	public IServiceInfo getServiceInfo( ) throws Exception
	{
	    return new NotesServiceInfo(storeID, storeName );
	}

    public IStoreID getStoreID() throws Exception {
        return storeID;
    }
    /* 
	 * Deletes the mail identified by oid.
	 */
	public void delete(IAccountData acc, ISearchDestination dest, IObjectIndex oid)
			throws Exception {
	    deleteMail( acc, oid );
	}

	/* 
	 * Returns the mails of today.
	 */
	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest)
			throws Exception {
	    return getMailsByDate(acc, dest, new Date() );
	}

	/* 
	 * Returns the mail folders.
	 */
	public FolderMetadata[] getFolderList(IAccountData acc, ISearchDestination dest)
			throws Exception {
	    return getMailFolders( acc, dest );
	}

	/* 
	 * Reads the mail identified by oid.
	 */
	public IRecordObject read(IAccountData acc, ISearchDestination dest, IObjectIndex oid)
	        throws Exception {
	    return getMail(acc, dest, oid);
	}

	/* 
	 * Not supported.
	 */
	public IRecordObject[] search(IAccountData acc, ISearchFormula form) throws Exception {
		throw new UnsupportedOperationException("IStore.search is not yet supported." );
	}

	/* 
	 * Returns the mails of the given date.
	 */
	public IRecordObject[] searchByDate(IAccountData acc,ISearchDestination dest, Date startDate) throws Exception {
	    return getMailsByDate(acc, dest, startDate);
	}

	/* 
	 * Sends the given mail.
	 */
	public IObjectIndex write(IAccountData acc,ISearchDestination dest, IRecordObject data) throws Exception {
		return sendMail( acc, (IMailDTO)data );
	}

	/**
	 * Return object of this class.
	 */
	public static NotesMailStoreImpl getInstance() {
		ms_objNotesImpl = new NotesMailStoreImpl();
		return ms_objNotesImpl;
	}

	/**
	 *To make header dto.
	 * 
	 * @param Document
	 * 
	 * @return HeaderDTO
	 * 
	 * @throws ServerDown, DataNotFound
	 * 
	 */
	private HeaderDTO populateHeaderDTO(Document docObjlcl)
			throws ServerDown, DataNotFound {

		HeaderDTO l_headerDTOObj = new HeaderDTO();
		Vector l_toListObj = null;
		Vector l_ccListObj = null;
		Vector l_postedDateObj = null;
		String l_strPriority = null;

		try {
			l_headerDTOObj.setHeaderSize(docObjlcl.getSize());
			l_headerDTOObj.setHeaderUIDL(docObjlcl.getUniversalID());
            l_headerDTOObj.setOid( new NotesObjectIndex( l_headerDTOObj.getHeaderUIDL() ) );
			// To convert vector to string array and get To List
			l_toListObj = docObjlcl.getItemValue("SendTo");
			l_headerDTOObj
					.setHeaderTo(convertVectorToStringArray(l_toListObj));

			// To convert vector to string array and get CC List
			l_ccListObj = docObjlcl.getItemValue("CopyTo");
			l_headerDTOObj
					.setHeaderCC(convertVectorToStringArray(l_ccListObj));

			// To get the From address
			l_headerDTOObj.setHeaderFrom(docObjlcl.getItemValueString("From"));

			// To get the Reply address
			l_headerDTOObj.setHeaderReplyTo(docObjlcl
					.getItemValueString("ReplyTo"));

			// To get Subject of the sent mail
			l_headerDTOObj
					.setHeaderSubject(docObjlcl.getItemValueString("Subject"));

			// To get the priority of the mail
			l_strPriority = docObjlcl.getItemValueString("X_MSMail_Priority");
			l_headerDTOObj.setHeaderPriority(getMailPriority(l_strPriority));

			// To get the posted date
			l_postedDateObj = docObjlcl
					.getItemValue("PostedDate");
			if ( ! l_postedDateObj.isEmpty() ) {
				DateTime t = (DateTime) l_postedDateObj.firstElement();
				Date d = t.toJavaDate();
				t.recycle();
				l_headerDTOObj.setHeaderSendDate(d);
			}
			return l_headerDTOObj;

	   } catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new DataNotFound(l_nullExObj.getMessage());
		} catch (NotesException l_notesExcepObj) {	//Notes例外はここにうけ
			throw new ServerDown(l_notesExcepObj.id + l_notesExcepObj.text );
		}
	}

	/**
	 * To get the mail priority.
	 * 
	 * @param String
	 *            the priority of the mail
	 * 
	 * @return int the number according to the mail priority
	 * 
	 */
	private int getMailPriority(String strPriority) {

		int l_intPriority = 0;

		if (strPriority == null) {
			l_intPriority = NotesConstants.PRIORITY_NORMAL_VALUE;
		} else if (strPriority.equalsIgnoreCase("High")) {
			l_intPriority = NotesConstants.PRIORITY_HIGH_VALUE;
		} else if (strPriority.equalsIgnoreCase("Normal")) {
			l_intPriority = NotesConstants.PRIORITY_NORMAL_VALUE;
		} else if (strPriority.equalsIgnoreCase("Low")) {
			l_intPriority = NotesConstants.PRIORITY_LOW_VALUE;
		}
		return l_intPriority;
	}
	/**
	 * To convert a vector object to string array.
	 * 
	 * @param Vector
	 *            the vector object to be converted
	 * 
	 * @return String[] the converted string array object
	 * 
	 */
	private String[] convertVectorToStringArray(Vector<?> vectorObj) {

		int l_intSize = vectorObj.size();
		String[] l_outPutArray = new String[l_intSize];

		for (int l_intIndex = 0; l_intIndex < l_intSize; l_intIndex++) {
			l_outPutArray[l_intIndex] = vectorObj.elementAt(l_intIndex)
					.toString();
		}

		return l_outPutArray;
	}
	/**
	 * To convert a sting array to vector
	 * 
	 * @return Vector to be converted
	 * 
	 */
	private Vector<String> convertArrayToStringVector( Object[] strArray )
	{
	    int l_intSize = strArray.length;
        Vector l_outPutVector = new Vector(l_intSize);

         for (int l_intIndex = 0; l_intIndex < l_intSize; l_intIndex++) {
             l_outPutVector.addElement( strArray[l_intIndex].toString() );
         }

         return l_outPutVector;

	    
	}
	/**
	 * To extract a MailDTOObject from the Notes mail document
	 * 
	 * @param docObjlcl
	 *            the notes mail document object
	 * 
	 * @return object of the IMailDTO class
	 * 
	 * @throws ServerDown
	 *             if failed populate document operation
	 * 
	 * @throws DataNotFound
	 *             if If there is problem in document object
	 * 
	 * @throws StoreNotFound
	 * 
	 * @throws HandleException
	 * 
	 */
	private IMailDTO populateMailDTO(Document docObjlcl)
			throws ServerDown, StoreNotFound, DataNotFound, HandleException {

		IMailDTO l_IMailDTOObj = new BasicMailDTO();
		HeaderDTO l_headerDTOObj = new HeaderDTO();
		Vector l_toListObj = null;
		Vector l_ccListObj = null;
		Vector l_postedDateObj = null;
		String l_strPriority = null;
		DateTime t=null;
		Date d=null;
	
		try {
			l_postedDateObj = docObjlcl.getItemValue("PostedDate");
			if ( ! l_postedDateObj.isEmpty() ) {
				t = (DateTime) l_postedDateObj.firstElement();
				d = t.toJavaDate();
				t.recycle();
				l_headerDTOObj.setHeaderSendDate(d);
			}
			Vector mailDate = docObjlcl.getItemValue("DeliveredDate");
			if( mailDate.size() == 0 ) {
				mailDate = docObjlcl.getItemValue("PostedDate");
			}
			if ( ! mailDate.isEmpty() ) {
				t = (DateTime)mailDate.firstElement();
			}
			if( t != null ) {
				d = t.toJavaDate();
				t.recycle();
			}
			l_headerDTOObj.setHeaderReceivedDate(d);
			
			l_headerDTOObj.setHeaderSize(docObjlcl.getSize());
			l_headerDTOObj.setHeaderUIDL(docObjlcl.getUniversalID());
            l_headerDTOObj.setOid( new NotesObjectIndex( l_headerDTOObj.getHeaderUIDL() ) );

			// To convert vector to string array and get To List
			l_toListObj = docObjlcl.getItemValue("SendTo");
			l_headerDTOObj
					.setHeaderTo(convertVectorToStringArray(l_toListObj));

			// To convert vector to string array and get CC List
			l_ccListObj = docObjlcl.getItemValue("CopyTo");
			l_headerDTOObj
					.setHeaderCC(convertVectorToStringArray(l_ccListObj));

			// To get the From address
			l_headerDTOObj.setHeaderFrom(docObjlcl.getItemValueString("From"));

			// To get the Reply address
			l_headerDTOObj.setHeaderReplyTo(docObjlcl.getItemValueString("ReplyTo"));

			// To get Subject of the sent mail
			l_headerDTOObj.setHeaderSubject(docObjlcl.getItemValueString("Subject"));

			// To get the priority of the mail
			l_strPriority = docObjlcl.getItemValueString("X_MSMail_Priority");
			l_headerDTOObj.setHeaderPriority(getMailPriority(l_strPriority));

			l_IMailDTOObj.setHeaderDTO(l_headerDTOObj);
            l_IMailDTOObj.setOid( new NotesObjectIndex( l_headerDTOObj.getHeaderUIDL() ));
			l_IMailDTOObj.setBody(docObjlcl.getItemValueString("Body"));
			HashMap h = new HashMap();
			h.put( "CommonUserName", getCommonUserNameFromSession() );
			try {
                l_IMailDTOObj.setFieldSet(h);
            } catch (IllegalAccessException iae) {
                Log.error( "failed setting FieldSet", iae );
            }
			// To get the attachments.
			getAttachments(docObjlcl, l_IMailDTOObj);
			return l_IMailDTOObj;
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new DataNotFound(l_nullExObj.getMessage());
		} catch (NotesException l_notesException) {
			throw new ServerDown(l_notesException.id
					+ l_notesException.getMessage());
		} catch ( NoSuchElementException nsee ) {
            throw new DataNotFound(nsee.getMessage());
        }
	}
	/**
	 *To get the attachments and set them to the mail DTO.
	 * 
	 * @param Document
	 *           
	 * @param IMailDTO
	 * 
	 * @throws StoreNotFound, ServerDown, DataNotFound
	 * 
	 */
	private void getAttachments(Document docObjlcl, IMailDTO l_IMailDTOObj)
			throws ServerDown, StoreNotFound, DataNotFound {
		
		EmbeddedObject l_embedObj = null;
		AttachmentDTO[] l_byteObjArray = null;
		try {
			if (docObjlcl.hasEmbedded()) {
				int l_intIndex = 0;
				Vector v = docObjlcl.getItems();
				Iterator ite = v.iterator();
				Vector attv = new Vector();
				while(ite.hasNext()) {
				    Item item = (Item)ite.next();
				    if( item.getType() == Item.ATTACHMENT ) {
				        l_embedObj = docObjlcl.getAttachment(item.getValueString());
				        if ( l_embedObj.getType() == EmbeddedObject.EMBED_ATTACHMENT ) {
			                attv.add(l_embedObj);
				        }
				    }
				}
				if ( attv.size() > 0 ) {
				    l_byteObjArray = new AttachmentDTO[attv.size()];
				    Iterator attite = attv.iterator();
				    while( attite.hasNext() ) {
				        l_embedObj = (EmbeddedObject)attite.next();
						String attachName = l_embedObj.getName();
						ByteArrayOutputStream l_byteArr = new ByteArrayOutputStream();
						BufferedInputStream l_bufInStr = new BufferedInputStream( l_embedObj.getInputStream());
						BufferedOutputStream l_bufOutStr = new BufferedOutputStream(l_byteArr);
						int l_intBytExistence = 0;
						while ((l_intBytExistence = l_bufInStr.read()) != -1) {
							l_bufOutStr.write(l_intBytExistence);
						}
						l_bufOutStr.flush();
						l_byteArr.flush();

						l_byteObjArray[l_intIndex] = new AttachmentDTO();
						l_byteObjArray[l_intIndex].setFileName(attachName);
						l_byteObjArray[l_intIndex].setFileBody(l_byteArr
								.toByteArray());

						l_byteArr.close();
						l_bufOutStr.close();
						l_bufInStr.close();
						l_intIndex++;
				    }
					l_IMailDTOObj.setAttachments(l_byteObjArray);
				}
			}

		} catch (NullPointerException l_nullExObj) {
				Log.error("error on getting attachment file", l_nullExObj);
				AttachmentDTO nullAttach = new AttachmentDTO();
				nullAttach.setFileName("*cannot get attached file*");
				l_byteObjArray = new AttachmentDTO[1];
				l_byteObjArray[0] = nullAttach;
				l_IMailDTOObj.setAttachments(l_byteObjArray);
		} catch (NotesException l_exceptionObj) {
				Log.error("error on getting Notes attachment file", l_exceptionObj);
				AttachmentDTO nullAttach = new AttachmentDTO();
				nullAttach.setFileName("*cannot get attached file*");
				l_byteObjArray = new AttachmentDTO[1];
				l_byteObjArray[0] = nullAttach;
				l_IMailDTOObj.setAttachments(l_byteObjArray);
		} catch (IOException l_iOException) {
				Log.error("error on getting attachment file", l_iOException);
				AttachmentDTO nullAttach = new AttachmentDTO();
				nullAttach.setFileName("*cannot get attached file*");
				l_byteObjArray = new AttachmentDTO[1];
				l_byteObjArray[0] = nullAttach;
				l_IMailDTOObj.setAttachments(l_byteObjArray);
		} finally {
				try {
					if (l_embedObj != null) {
						l_embedObj.recycle();
					}
				} catch (NotesException l_exceptionObj) {//objectが解放できない状態
					throw new ServerDown(l_exceptionObj.getMessage());
				}

		}

	}

	/**
	 *To build a mail document from the mail DTO
	 * 
	 * @param IMailDTO
	 * 
	 * @return Document
	 * 
	 * @throws NoSuchRights, HandleException,IncorrectData
	 * 
	 */
	private Document populateDocument(IMailDTO IMailDTOobj)
			throws NoSuchRights, HandleException, IncorrectData {

		HeaderDTO l_headerDTOobj = IMailDTOobj.getHeader();
		Document l_docObj = null;

		try {
			l_docObj = createDocument();
			l_docObj.appendItemValue("Form", "Memo");
			l_docObj.appendItemValue("Logo", "StdNotesltr50");
			// To set Subject of the sent mail
			if (l_headerDTOobj.getHeaderSubject() != null) {
				l_docObj.replaceItemValue("Subject", l_headerDTOobj
						.getHeaderSubject());
			}
			// To set the SendTo list
			if (l_headerDTOobj.getHeaderTo() != null) {
				l_docObj.replaceItemValue("SendTo",
						convertArrayToStringVector(l_headerDTOobj
								.getHeaderTo()));	    
			}
			// To set the CC list
			if (l_headerDTOobj.getHeaderCC() != null) {
				l_docObj.replaceItemValue("CopyTo",
						convertArrayToStringVector(l_headerDTOobj
								.getHeaderCC()));
			}

            // To set the BCC list
            if (l_headerDTOobj.getHeaderBCC() != null) {
                l_docObj.replaceItemValue("BlindCopyTo",
                        convertArrayToStringVector(l_headerDTOobj
                                .getHeaderBCC()));
            }
			// To set the From field
			if (l_headerDTOobj.getHeaderFrom() != null) {
				l_docObj.replaceItemValue("From",l_headerDTOobj.getHeaderFrom().toString());
			}

			// To set the Reply field
			if (l_headerDTOobj.getHeaderReplyTo() != null) {
				l_docObj.replaceItemValue("ReplyTo",l_headerDTOobj.getHeaderReplyTo().toString());
			}

			// To set the body text
			RichTextItem l_body = l_docObj.createRichTextItem("Body");
			if( IMailDTOobj.getBody() != null ) {
				l_body.appendText(IMailDTOobj.getBody());
			}
			int l_numberOfAttachments = IMailDTOobj.getNumberOfAttachments();
			AttachmentDTO[] att = IMailDTOobj.getAttachments();
			for (int i=0; i < l_numberOfAttachments; i++) {
				File f = null;
				FileOutputStream fos = null;
				try {
					f = File.createTempFile("attachment","." + att[i].getFileName());
					fos = new FileOutputStream(f);
					fos.write(att[i].getFileBody());
					l_body.embedObject( EmbeddedObject.EMBED_ATTACHMENT, "", f.getAbsolutePath(), att[i].getFileName());
				} catch (IOException ioe) {
					Log.error("error on create temp file for attach.", ioe );
					throw new IncorrectData(ioe.getMessage());
				} catch (NotesException ne) {
					Log.error("error on create temp file for attach.", ne );
					throw new IncorrectData(ne.id + ne.text);
				} finally {
					try {
						fos.close();
						f.delete();
					} catch (Exception e) {
					}
				}
			}

			if (l_headerDTOobj.getHeaderSendDate() != null) {

				l_docObj.replaceItemValue("PostedDate",
						 super.createDateTime(l_headerDTOobj.getHeaderSendDate()));

			} else {
				DateTime created = l_docObj.getCreated();
				try {
					l_docObj.replaceItemValue("PostedDate",
							 super.createDateTime(created.getLocalTime()));
					 
				} catch (ParseException pe) {
				    Log.error("", pe );
				    throw new IncorrectData(pe.getMessage());
				}
			}

		} catch (NotesException l_notesExpObj) {
		    //Notes例外はここにうけ
			throw new IncorrectData(l_notesExpObj.id + l_notesExpObj.text);
		}
		return l_docObj;
	}

	/**
	 * To get the mail folder list
	 * 
	 * @return array of folder metadata
	 * 
	 * @throws StoreNotFound,
	 *             if exception is occured at search mail folder.
	 * 
	 */
	public FolderMetadata [] getMailFolders(IAccountData acc, ISearchDestination dest)
			throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, IncorrectData, HandleException {

		FolderMetadata[] l_strFolderlist = new FolderMetadata[0];
		ArrayList dst = new ArrayList();
		Vector l_viewsObj = null;
		View l_viewObj = null;
		// To initialize the session object.
		super.initSession( (NotesAccountData)acc );

		try {
			// Getting the different folder views.
			l_viewsObj = getViews();

			for (int l_intIndex = 0; l_intIndex < l_viewsObj.size(); l_intIndex++) {
				l_viewObj = (View) l_viewsObj.elementAt(l_intIndex);
				if ( l_viewObj.isFolder() ) {
				    FolderMetadata folder =new FolderMetadata();
				    folder.setFolderName(l_viewObj.getName());
				    folder.setOid( new NotesFolderIndex( l_viewObj.getName() ) );
				    dst.add( folder );
				}
			}
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new StoreNotFound(l_nullExObj.getMessage());
		} catch (NotesException l_notesExcepObj) {
		    //Notes例外はここにうけ
			throw new ServerDown(l_notesExcepObj.id + l_notesExcepObj.text);
		} finally {
			try {
				if (l_viewObj != null) {
					l_viewObj.recycle();
				}
			} catch (Exception l_exceptionObj) {
			    Log.error("", l_exceptionObj );
			} finally {
				super.recycleObjects();
			}
		}
		l_strFolderlist = (FolderMetadata[]) dst.toArray( l_strFolderlist );
		return l_strFolderlist;
	}

	/**
	 * To get all user mail headers
	 * 
	 * @return object of IMailDTO class
	 * 
	 * @throws StoreNotFound,
	 *             if there is problem in view object
	 * @throws DataNotFound,
	 *             if there is problem in reading mail header
	 * 
	 */
	public IMailDTO [] getHeaders(IAccountData acc, ISearchDestination dest)
			throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, IncorrectData, HandleException {
		
		DocumentCollection l_docCollectionObj = null;
		View l_viewObj = null;
		DateTime l_dateTimeStartObj = null;
		DateRange l_dateRangeObj = null;
		IMailDTO [] headers = null;
		IFolderIndex folder = dest.getFolder();
		
		// To initialize the session object.
		initSession( (NotesAccountData)acc );
		
		try {	
			String l_offsetDays = prop.getProperty("OffsetDays", "30");
			int l_intoffsetDays = Integer.parseInt(l_offsetDays);
			
			// Getting the view object.
			l_viewObj = getView(folder);
			
			l_dateRangeObj = createDateRange( "Today", l_intoffsetDays, false );
			
			l_docCollectionObj = l_viewObj.getAllDocumentsByKey(l_dateRangeObj);

			// To get all user mail headers
			headers = generateMailArray(l_docCollectionObj);
			
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new StoreNotFound((String) folder.getIndex() + l_nullExObj.getMessage());
		} catch (NotesException l_notesExObj) {
			throw new DataNotFound(l_notesExObj.id
					+ l_notesExObj.text);		
		} catch (HandleException l_handleExObj) {
			throw l_handleExObj;
		} catch (Exception l_Exception) {
			throw new HandleException(l_Exception.getMessage(), l_Exception);
		} finally {

			try {
				if (l_viewObj != null) {
					l_viewObj.recycle();
				}
				if (l_docCollectionObj != null) {
					l_docCollectionObj.recycle();
				}
				if (l_dateTimeStartObj != null) {
					l_dateTimeStartObj.recycle();
				}
				if (l_dateRangeObj != null) {
					l_dateRangeObj.recycle();
				}
			} catch (NotesException l_exceptionObj) {
				throw new ServerDown(l_exceptionObj.id
						+ l_exceptionObj.text);
			} finally {
				super.recycleObjects();
			}
		}
		return headers;
	}

	/**
	 * Array of all the header information
	 * 
	 * @param DocumentCollection.
	 * 	
	 * @return HeaderDTO array
	 * 
	 */
	protected HeaderDTO[] generateHeaderArray(
			DocumentCollection l_docCollectionObj) throws HandleException {
		
		if ( l_docCollectionObj == null ) {
			throw new HandleException("l_docCollectionObj nust not be null");
		}
		
		HeaderDTO l_headerDTOObj = new HeaderDTO();
		ArrayList l_listHeaderObj = new ArrayList();
		Document l_docObj = null;
		try {
			
			l_docObj = l_docCollectionObj.getFirstDocument();
			
			while (l_docObj != null) {
			    Document rec_dummy = null;
			    try {
			    	l_headerDTOObj = populateHeaderDTO(l_docObj);
			    	l_listHeaderObj.add(l_headerDTOObj);
				} catch ( ClassCastException l_classCastExObj ) {
					Log.info( "Notes mail failed to cast. (UniversalID:"+l_docObj.getUniversalID()+ ")" );
				}

				rec_dummy = l_docObj;
				l_docObj = l_docCollectionObj.getNextDocument(l_docObj);
				rec_dummy.recycle();
			}
		} catch (NotesException l_notesExObj) {
			throw new DataNotFound(l_notesExObj.id
					+ l_notesExObj.text);
		}finally{
			if ( l_docObj != null ){
				try {
					l_docObj.recycle();
					l_docObj = null;
				} catch (NotesException e) {
					Log.warn("notes object recycle failed.");
				}
			}
		}
		HeaderDTO[] l_obj = new HeaderDTO[1];
	
		l_obj = (HeaderDTO[]) l_listHeaderObj.toArray(l_obj);
	
		return l_obj;
	}

	/**
	 * To get all user mail headers.
	 * 
	 * @param java.util.Date.
	 * 	
	 * @return IMailDTO array
	 * 
	 * @throws StoreNotFound,
	 *             if there is trouble in view object
	 * @throws DataNotFound,
	 *             when exception occur in DTO object
	 * @throws IncorrectData
	 *             if there is problem in date conversion
	 * @throws ServerDown
	 *             if there is problem in Session/message
	 * @throws HandleException.
	 * 
	 */ 
	public IMailDTO[] getHeadersByDate(IAccountData acc, ISearchDestination dest, Date lastDate)
			throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, IncorrectData, HandleException{
	
		IFolderIndex folder = dest.getFolder();
		View l_viewObj = null;
		ViewEntryCollection l_viewEntryCollection = null;
		IMailDTO [] headers = null;
		DateTime l_dateTimeObj = null;
		
		// To initialize the session object.
		super.initSession( (NotesAccountData)acc );
		
		try {
			//Getting the view object.
			l_viewObj = getView(folder);	
			//The last date time object.
			SimpleDateFormat df = new SimpleDateFormat ("yyyy/MM/dd" );
			l_dateTimeObj = super.createDateTime(df.format(lastDate));
			Log.debug("l_viewObj="+l_viewObj+";l_dateTimeObj = "+l_dateTimeObj);

			l_viewEntryCollection = l_viewObj.getAllEntriesByKey(l_dateTimeObj);
			headers = exGenerateMailArray(l_viewEntryCollection);
		
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new StoreNotFound((String) folder.getIndex() + l_nullExObj.getMessage());
		} catch (NotesException notesExObj) {
			throw new DataNotFound(notesExObj.id + notesExObj.text);
		} catch (ParseException pe ) {
		    Log.error("", pe );
		    throw new IncorrectData(pe.getMessage());
        } finally {
				super.recycleObjects();
		}
		return headers;
	}
	/**
	 * Getting the mail using the UIDL
	 * 
	 * @param String
	 *            the UID of the mail
	 * 
	 * @return the mail object as IMailDTO object
	 * 
	 * @throws StoreNotFound,
	 *             if there is problem in viewDocument object
	 * @throws DataNotFound,
	 *             if there is problem reading mails
	 * 
	 */
	public IMailDTO getMail(IAccountData acc, ISearchDestination dest, IObjectIndex oid)
			throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, IncorrectData, HandleException {
		
		IMailDTO l_IMailDTOObj = null;
		Document l_docObj = null;
		// To initialize the session.
		super.initSession( (NotesAccountData)acc );

		try {
			l_docObj = getDocumentByUNID(oid);
			l_IMailDTOObj = populateMailDTO(l_docObj);
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new DataNotFound(l_nullExObj.getMessage());
		}finally {
			try {
				if (l_docObj != null) {
					l_docObj.recycle();
				}
			} catch (NotesException l_notesExcepObj) {
				throw new ServerDown(l_notesExcepObj.id
						+ l_notesExcepObj.text);
			} finally {
				super.recycleObjects();
			}

		}
		return l_IMailDTOObj;
	}

	/**
	 * To get all user's mail UIDL
	 * 
	 * @param the
	 *            date of the mail
	 * 
	 * @return array of mail UIDL
	 * 
	 * @throws StoreNotFound,
	 *             if there is trouble in view object
	 * @throws DataNotFound,
	 *             when exception occur in DTO object
	 * @throws IncorrectData,
	 *             IncorrectStore
	 * @throws ServerDown
	 *             if there is problem in Session/message
	 * 
	 */
	public IObjectIndex[] getUIDLsByDate(IAccountData acc, ISearchDestination dest, Date dateObj)
			throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, IncorrectData, HandleException {

		IFolderIndex folder = dest.getFolder();
		View l_viewObj = null;
		DateRange l_dateRangeObj = null;
		DocumentCollection l_docCollectionObj = null;
		IObjectIndex[] l_strUidl = null;
		Date tmpDate = dateObj;
		SimpleDateFormat df = new SimpleDateFormat( "yyyy/MM/dd" );
		SimpleDateFormat df2 = new SimpleDateFormat( "yyyy/MM/dd hh:mm:ss" );
		String tmpStr = df.format(dateObj)+" 00:00:00";
		try {
			tmpDate = df2.parse( tmpStr );
		} catch (ParseException pe) {
		}          
		Date startDate = tmpDate;
		
		tmpStr = df.format(dateObj)+" 23:59:59";
		try {
			tmpDate = df2.parse( tmpStr );
		} catch (ParseException pe) {
		}          
		Date endDate = tmpDate;
		
 
		// To initialize the session.
		super.initSession( (NotesAccountData)acc );
        
		try {
			//Getting the view object.
			l_viewObj = getView(folder);
			//Getting the all the documents.
			l_dateRangeObj = super.createDateRange( startDate, endDate );
			l_docCollectionObj = l_viewObj.getAllDocumentsByKey(l_dateRangeObj);

			//To get the DocumentID array.
			l_strUidl = generateUIDLArray(l_docCollectionObj); 
		
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new StoreNotFound((String) folder.getIndex() + l_nullExObj.getMessage());
		} catch (NotesException l_notesExcepObj) {
		    //Notes Exception handling
			throw new ServerDown(l_notesExcepObj.id+ l_notesExcepObj.text);
			
		} finally {
			try {
				if (l_viewObj != null) {
					l_viewObj.recycle();
				}
				if (l_dateRangeObj != null) {
					l_dateRangeObj.recycle();
				}
				if (l_docCollectionObj != null) {
					l_docCollectionObj.recycle();
				}
			} catch (NotesException l_excepObj) {
				throw new ServerDown(l_excepObj.id+ l_excepObj.text);
			} finally {
				super.recycleObjects();
			}
		}
		return l_strUidl;
	}
	/**
	 * UIDL array
	 * 
	 * @param DocumentCollection.
	 * 
	 * @return array of mail UIDL.
	 * 
	 * @throws HandleException.
	 * 	
	 */	
	protected IObjectIndex[] generateUIDLArray(DocumentCollection l_docCollectionObj)
			throws HandleException {
		
		if ( l_docCollectionObj == null ) {
			throw new HandleException("l_docCollectionObj nust not be null");
		}

		BasicObjectIndex[] l_strUidl = null;
		Document l_docObj = null;
	
		try {
			//To get the total count of collection object.
			int l_intMailCount = l_docCollectionObj.getCount();
			l_strUidl = new BasicObjectIndex[l_intMailCount];
			// To get the first document
			l_docObj = l_docCollectionObj.getFirstDocument();
			int l_intIndex = 0;
			// looping till l_docObj is not null
			while (l_docObj != null) {
			    Document rec_dummy = null;
                String unid = l_docObj.getUniversalID();
			    l_strUidl[l_intIndex] = new BasicObjectIndex(unid);
                HashMap h = new HashMap();
                h.put( "UNID", unid );
                try {
                    l_strUidl[l_intIndex].setFieldSet( h );
                } catch (Exception e) {
                    Log.error("Exception on BasicRecordObject.setFieldSet.", e );
                }
				l_intIndex = l_intIndex + 1;
				rec_dummy = l_docObj;
				l_docObj = l_docCollectionObj.getNextDocument(l_docObj);
				rec_dummy.recycle();
			}
		} catch (NotesException l_notesExObj) {
			throw new DataNotFound(l_notesExObj.id
					+ l_notesExObj.text);
		} finally {
			if ( l_docObj != null ){
				try {
					l_docObj.recycle();
					l_docObj = null;
				} catch (NotesException e) {
				}
			}
		}
		return l_strUidl;
	}

	/**
	 * To get the UIDLs of a user's mails within the configured offset days
	 * 
	 * @return array of mail UIDL
	 * 
	 * @throws StoreNotFound,
	 *             if there is problem in reading all mails
	 * @throws DataNotFound,
	 *             if there is problem in reading the mail.
	 * 
	 */
	public IObjectIndex[] getUIDLs(IAccountData acc, ISearchDestination dest)
			throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, IncorrectData, HandleException {
				
		IFolderIndex folder = null;
		if ( dest != null ) {
			folder = dest.getFolder();
		}
		View l_viewObj = null;
		DateTime l_dateTimeStartObj = null;
		DateRange l_dateRangeObj = null;
		DocumentCollection l_docCollectionObj = null;
		IObjectIndex[] l_strUIDL = null;
		// To initialize the session.
		super.initSession( (NotesAccountData)acc );

		try {
			String l_offsetDays = prop.getProperty("OffsetDays","30");
			int l_intoffsetDays = Integer.parseInt(l_offsetDays);
			
			l_dateRangeObj = createDateRange( "Today", l_intoffsetDays, false );
			// Getting the view object.
			l_viewObj = getView(folder);

			// Getting the all the documents.
			l_docCollectionObj = l_viewObj.getAllDocumentsByKey(l_dateRangeObj);

			// To get the DocumentID array.
			l_strUIDL = generateUIDLArray(l_docCollectionObj);
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new StoreNotFound((String) folder.getIndex() + l_nullExObj.getMessage());
		} catch (NotesException l_notesExcepObj) {
			Log.error("", l_notesExcepObj );
			throw new DataNotFound(l_notesExcepObj.id
					+ l_notesExcepObj.text);
		} catch (HandleException l_handleExObj) {
			throw l_handleExObj;
		} catch (Exception l_Exception) {
			throw new HandleException(l_Exception.getMessage(), l_Exception);
		} finally {
			try {
				if (l_viewObj != null) {
					l_viewObj.recycle();
				}
				if (l_docCollectionObj != null) {
					l_docCollectionObj.recycle();
				}
				if (l_dateTimeStartObj != null) {
					l_dateTimeStartObj.recycle();
				}
				if (l_dateRangeObj != null) {
					l_dateRangeObj.recycle();
				}
			} catch (NotesException l_excepObj) {
				throw new ServerDown(l_excepObj.id
						+ l_excepObj.text);
			} finally {
				super.recycleObjects();
			}
		}
		return l_strUIDL;
	}

	/**
	 * Generating array of all mails of a user
	 * 
	 * @param DocumentCollection.
	 * 
	 * @return IMailDTO array.
     * @throws DataNotFound 
	 * 
	 */
	protected IMailDTO[] generateMailArray(DocumentCollection l_docCollectionObj)
			throws HandleException, DataNotFound {

		if ( l_docCollectionObj == null ) {
			throw new HandleException("l_docCollectionObj must not be null");
		} 

		IMailDTO[] l_mailArray = new IMailDTO[0];
		IMailDTO l_IMailDTOObj = null;
		ArrayList l_listMailObj = new ArrayList();
		Document l_docObj = null;

		try {
			l_docObj = l_docCollectionObj.getFirstDocument();

			while (l_docObj != null) {
			    Document rec_dummy = null;
				try {
					l_IMailDTOObj = populateMailDTO(l_docObj);
					l_listMailObj.add(l_IMailDTOObj);
				} catch ( DataNotFound exp ) {
				    //ignore.
				} catch ( ClassCastException l_classCastExObj ) {
					Log.info( "Notes mail failed to cast. (UniversalID:"+l_docObj.getUniversalID()+ ")" );
				}
				rec_dummy = l_docObj;
				l_docObj = l_docCollectionObj.getNextDocument(l_docObj);
				rec_dummy.recycle();
			}

		} catch (NotesException l_notesExObj) {
			throw new DataNotFound(l_notesExObj.id
					+ l_notesExObj.text);
		} finally {
			if ( l_docObj != null ){
				try {
					l_docObj.recycle();
					l_docObj = null;
				} catch (NotesException e) {
				}
			}
		}
		if ( l_listMailObj.size() > 0 ) {	
			l_mailArray = (IMailDTO[]) l_listMailObj.toArray(l_mailArray);
		}
		return l_mailArray;
	}

	/**
	 * To get the mail array depends on the date
	 * 
	 * @param Date
	 *            the date of mail created
	 * 
	 * @return the all mails created on the same date
	 * 
	 * @throws StoreNotFound,
	 *             if there is trouble in view object
	 * @throws DataNotFound,
	 *             when exception occur in DTO object
	 * @throws IncorrectData
	 *             if there is problem in date conversion
	 * @throws IncorrectStore,
	 *             ServerDown if there is problem in Session/message
	 * 
	 */
	public IMailDTO[] getMailsByDate(IAccountData acc, ISearchDestination dest, Date dateObj)
	        throws StoreNotFound, NoSuchRights, ServerDown, DataNotFound, IncorrectStore, IncorrectData, HandleException {
	    Log.debug("EAINotesMailImpl.getMailsByDate");
	
	
		IFolderIndex folder = dest.getFolder();
		View l_viewObj = null;
		DateTime l_dateTimeObj = null;
		DocumentCollection l_docCollectionObj = null;
		IMailDTO[] l_mailArray = null;
		
		// To initialize the session object.
		super.initSession( (NotesAccountData)acc );
	
		try {
			//Getting the view object.
			l_viewObj = getView(folder);		
			Log.debug("l_viewObj="+l_viewObj);
						
			l_dateTimeObj = super.createDateTime(dateObj);
			try {
				l_dateTimeObj = super.createDateTime(l_dateTimeObj.getDateOnly());
			} catch (ParseException pe) {
			    Log.error("", pe );
			    throw new IncorrectData(pe.getMessage());
			}
			Log.debug("l_viewObj="+l_viewObj+";l_dateTimeObj = "+l_dateTimeObj);
			l_docCollectionObj = l_viewObj.getAllDocumentsByKey(l_dateTimeObj);
			l_mailArray = generateMailArray(l_docCollectionObj);
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new StoreNotFound((String) folder.getIndex() + l_nullExObj.getMessage());			
		} catch (NotesException l_notesExcepObj) {
			throw new ServerDown(l_notesExcepObj.id + l_notesExcepObj.text );
		} finally {
			try {
				if (l_viewObj != null) {
					l_viewObj.recycle();
				}
				if (l_dateTimeObj != null) {
					l_dateTimeObj.recycle();
				}
				if (l_docCollectionObj != null) {
					l_docCollectionObj.recycle();
				}
			} catch (NotesException l_excepObj) {
				throw new ServerDown(l_excepObj.id + l_excepObj.text);
			} finally {
				super.recycleObjects();
			}
		}
		return l_mailArray;
	}

	/**
	 * Sending mail
	 * 
	 * @param IMailDTO.
	 * 
	 * @return Mail UIDL.
	 * 
	 * @throws NoSuchRights if mail docment is not created
	 * @throws IncorrectData entered mail document is empty
	 * @throws HandleException if send mail fails
	 * 	
	 */
	public IObjectIndex sendMail(IAccountData acc, IMailDTO IMailDTOobj)
			throws NoSuchRights,
			ServerDown, IncorrectData, HandleException {
		Document l_docObj = null;
		IObjectIndex rc = null;
		// To initialize the session.
		super.initSession( (NotesAccountData)acc );

		try {	        
			l_docObj = populateDocument(IMailDTOobj);
			// To save the prepared document.
			l_docObj.save();
			rc = new NotesObjectIndex(l_docObj.getUniversalID());
			l_docObj.send(l_docObj.getItemValue("SendTo"));

		} catch (NotesException notesEx){
			throw new HandleException(notesEx.id + notesEx.text);
		} finally {
			try {
				if (l_docObj != null) {
					l_docObj.recycle();
				}
			} catch (NotesException l_notesExp) {
				// recycle failures are not reported
				new ServerDown(l_notesExp.id + l_notesExp.text );
			} finally {
				super.recycleObjects();
			}
		}
		return rc;
	}

	/**
	 * To get today's mails of the sent folder
	 * 
	 * @return array of sent mails
	 * 
	 * @throws ServerDown
	 * 	
	 */
	public IMailDTO[] getSentMails(IAccountData acc) throws ServerDown, HandleException {
		return getMailsByDate(acc, getPresetDestination(acc, DEST_TYPE_SENT_FOLDER),new Date());
	}

    /**
     * To get the mails of the sent folder on the given date
     * 
     * @param dateObj the date of the mails
     * 
     * @return array of sent mails
     * 
     * @throws ServerDown
     *  
     */
    public IMailDTO[] getSentMailsByDate(IAccountData acc, Date dateObj) throws ServerDown, HandleException {
        return getMailsByDate(acc, getPresetDestination(acc, DEST_TYPE_SENT_FOLDER),dateObj);
    }

	
	/**
	 * Delete the mail
	 * 
	 * @param UIDL of the mail to be deleted
	 * 
	 * @throws ServerDown if There is problem in reading server
	 * 
	 */
	public void deleteMail(IAccountData acc, IObjectIndex oid) throws ServerDown,
			NoSuchRights, DataNotFound,
			IncorrectData, HandleException {
				
		Document l_docObj = null;
		Log.debug("delete mail "+oid);
		
		//To initialize the session.
		super.initSession( (NotesAccountData)acc);

		try {
			//To get the document.
			l_docObj = getDocumentByUNID(oid);
			//To remove the document.
			l_docObj.remove(true);

			Log.debug("deleted");
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			Log.debug("mail not found");
			throw new DataNotFound(l_nullExObj.getMessage());
			
		} catch (NotesException l_notesExObj) {
			throw new DeleteFailed();
		} finally {
			try {
				if (l_docObj != null) {
					l_docObj.recycle();
				}
			} catch (NotesException l_notesExcepObj) {
				throw new ServerDown(l_notesExcepObj.id
						+ l_notesExcepObj.text );
			} finally {
				super.recycleObjects();
			}
		}
	}

	/* 
	 * Returns the destination of the inbox (1) or the sent folder (2).
	 */
    public ISearchDestination getPresetDestination(IAccountData acc, int type) throws IncorrectData, HandleException {
        IDatabaseIndex db = null;
        IFolderIndex folder = null;
        switch( type ) {
        case DEST_TYPE_DEFAULT_MAIL_FOLDER:
            folder = inboxElement;
            break;
        case DEST_TYPE_SENT_FOLDER:
            folder = sentboxElement;
            break;
        default:
            throw new IncorrectData( "illegal folderType" );
        }
        return new BasicSearchDestination( db, folder );        
    }
	
	/* (非 Javadoc)
	 * @see jp.co.sollevel.eai.notes.store.EAINotesBase#getElmentName()
	 */
	@Override
	protected String getElmentName() {
		return DEFAULT_NOTES_INBOX_NAME;
	}

	/**
	 * Converts all items of a document into a map of item name to value
	 * 
	 * @param Document
	 *            mail Document
	 * 
	 * @return map of item values
	 * 
	 * @throws HandleException,
	 *             if the items cannot be read
	 * 
	 */
	@Override
	protected HashMap<String, Object> populateHashMap(Document doc) throws HandleException {
		HashMap h = new HashMap();
        try {
    		Vector items = doc.getItems();
    		Item item = null;
    		String name = null;
    		Vector values = null;
    		Object value = null;
    		//get all item
    		for ( int i=0; i < items.size(); i++ ) {
    			try {
    				item = (Item)items.get(i);
    				name = item.getName();
    				values = item.getValues();
    				if ( values != null && values.size() > 1 ) {
        			    value = convertVectorToStringArray(values);
    				} else {
    					value = item.getValueString();
    				}
    				h.put( name, value );
    			} catch (Exception e2) {
    				if( name == null ) {
    					name = "[couldn't get name]";
    				}
    				Log.trace("skip convert field "+name+" by error. message is "+e2.getMessage());
    				name = null;
    			}
    		}
            return h;
        } catch (NotesException e) {
            throw new HandleException(e.id + e.text);
        }
	}

	/**
	 * Array of all mails of a user
	 * 
	 * @param l_viewEntryCollection
	 *            Collection of mails
	 * 
	 * @return array of mails
	 * 
	 * @throws DataNotFound,
	 *             when mail documents are not found
	 * 
	 */
	protected IMailDTO[] exGenerateMailArray(ViewEntryCollection l_viewEntryCollection) throws HandleException,		
	        DataNotFound {
		if ( l_viewEntryCollection == null ) {
			throw new HandleException("l_viewEntryCollection must not be null" );
		}
        IMailDTO[] l_mailArray = null;
		IMailDTO l_IMailDTOObj = null;
		HeaderDTO l_headerDTOObj = null;
		ArrayList l_listMailObj = new ArrayList();
		Document l_docObj = null;
		ViewEntry l_viewEntry = null;

		try {
			int collectionCount = l_viewEntryCollection.getCount();
			Log.debug("collectionCount="+collectionCount);

			l_viewEntry = l_viewEntryCollection.getLastEntry();
			while ( l_viewEntry != null ) {
				try {
					l_IMailDTOObj = new BasicMailDTO();
					l_docObj = l_viewEntry.getDocument();
					try {
						l_headerDTOObj = exPopulateHeaderDTO(l_docObj);
						if (l_docObj.hasEmbedded()) {		//for list attachment property.
						    AttachmentDTO[] l_byteObjArray = new AttachmentDTO[1];
						    l_byteObjArray[0] = new AttachmentDTO();
						    l_IMailDTOObj.setAttachments(l_byteObjArray);
						}
						l_IMailDTOObj.setHeaderDTO(l_headerDTOObj);
			            l_IMailDTOObj.setOid( new NotesObjectIndex( l_headerDTOObj.getHeaderUIDL() ) );
                        HashMap h = new HashMap();
                        h.put( "CommonUserName", getCommonUserNameFromSession() );
                        String form = l_docObj.getItemValueString( "Form" );
                        if( form == null || form.length() == 0) {
                            form =  l_docObj.getItemValueString( "FORM" );
                        }
                        h.put( "Form", form );
                        try {
                            l_IMailDTOObj.setFieldSet(h);
                        } catch (IllegalAccessException iae) {
                            Log.error( "failed setting FieldSet", iae );
                        }
						l_listMailObj.add(l_IMailDTOObj);
					} catch ( ClassCastException l_classCastExObj ) {
						Log.info( "Notes mail failed to cast. (UniversalID:"+l_docObj.getUniversalID()+ ")" );
					}
				} catch ( DataNotFound dnf ) {
					Log.debug("DataNotFound via exGenerateMailArray :\n"+dnf.getStackTraceString());
				}
				l_viewEntry = l_viewEntryCollection.getPrevEntry(l_viewEntry);
			}
		} catch (NotesException l_notesExObj) {
			throw new DataNotFound(l_notesExObj.id
					+ l_notesExObj.text);
		} 
		IMailDTO a[] = new IMailDTO[0];
		l_mailArray = (IMailDTO[]) l_listMailObj.toArray(a);
		return l_mailArray;
	}
	/**
	 * To make header dto.
	 * 
	 * @param Document
	 * 
	 * @return HeaderDTO
	 * 
	 * @throws ServerDown, DataNotFound
	 * 
	 */
	private HeaderDTO exPopulateHeaderDTO(Document docObjlcl) throws ServerDown,			
	        DataNotFound {

		HeaderDTO l_headerDTOObj = new HeaderDTO();

		try {
			Vector l_toListObj = docObjlcl.getItemValue("SendTo");
			l_headerDTOObj
					.setHeaderTo(convertVectorToStringArray(l_toListObj));

			// To get the Notesmail UNID.
			l_headerDTOObj.setHeaderUIDL(docObjlcl.getUniversalID());

			// To get the From address
			l_headerDTOObj.setHeaderFrom(docObjlcl
					.getItemValueString("From"));

			// To get Subject of the sent mail
			l_headerDTOObj.setHeaderSubject(docObjlcl
					.getItemValueString("Subject"));

			// To get the posted date
			Vector l_postedDateObj = docObjlcl
					.getItemValue("PostedDate");
	        DateTime t=null;
	        Date d=null;
			if ( ! l_postedDateObj.isEmpty() ) {
				t = (DateTime) l_postedDateObj.firstElement();
				d = t.toJavaDate();
				l_headerDTOObj.setHeaderSendDate(d);
			}
			Vector mailDate = docObjlcl.getItemValue("DeliveredDate");
			// To get the delevered date
			if ( ! mailDate.isEmpty() ) {
				t = (DateTime)mailDate.firstElement();
			}
			if( t != null ) {
				d = t.toJavaDate();
				l_headerDTOObj.setHeaderReceivedDate(d);
			}
			return l_headerDTOObj;
		} catch (NullPointerException l_nullExObj) {
		    //入力エラーはここにうけ
			throw new DataNotFound(l_nullExObj.getMessage());
		} catch (NotesException l_notesExcepObj) {
			throw new ServerDown(l_notesExcepObj.id + l_notesExcepObj.text );
		}
	}

}
