/*
 * Reads and writes calendar entries (appointments, anniversaries, events, meetings, reminders and
 * tasks) as Domino documents, and maps each document to and from a NotesScheduleDTO. The generic
 * store entry points (read, write, delete, searchByDate) hand off to the schedule methods. Each
 * schedule method that touches Domino calls initSession first, works through Document, View and
 * DocumentCollection handles, then recycles them and calls recycleObjects in its finally block.
 * Query formulas come from resource-bundle templates filled in by generateQuery. Description lines
 * are stored as file attachments inside the Body rich-text item and read back from the document's
 * attachments. Domino failures are turned into the project's exception types.
 */
package jp.co.sollevel.eai.notes.store;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.DeleteFailed;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.SearchConditionFailed;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.UpdateFailed;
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
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.IScheduleStore;
import jp.co.sollevel.user.IAccountData;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.EmbeddedObject;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.View;

public class NotesScheduleStoreImpl extends EAINotesBase implements IScheduleStore{
	/**
	 * Built from the class name, and shared by getStoreID and both getServiceInfo overloads, so
	 * every service info this store creates carries the same identity.
	 */
	public static final IStoreID storeID = new SimpleStoreID(NotesScheduleStoreImpl.class.getName());
	public static final String storeName = "Notes Schedule Store";
	public static final String DEFAULT_NOTES_CALENDAR_NAME = "($Calendar)";
	/**
	 * Folder index for the calendar view; getSchedulesByDate looks up documents through it and
	 * getPresetDestination returns it as the destination folder.
	 */
	private IFolderIndex calendarElement = new NotesFolderIndex(DEFAULT_NOTES_CALENDAR_NAME);
	/**
	 * Comma-separated item names that setScheduleVariables clears on each new document; tokens are
	 * trimmed because the concatenated text has spaces after some commas.
	 */
	private String m_nullParamList = "$LangPrincipal,$LangChair,SaveOptions,MailOptions,Repeats, " +
										"OrgConfidential,Alarms,Categories,WebCategory,tmpNoActionBar," +
										"tmpOEMClient,BookFreeTime, RequiredAttendees";
	/**
	 * Like m_nullParamList, but each of these items is cleared and also flagged as a names item.
	 */
	private String m_nullParamListNames = "SendTo,EnterSendTo,CopyTo,EnterCopyTo,BlindCopyTo, " +
										"EnterBlindCopyTo,RoomToReserve,Resources";
	public String getName() throws Exception{
		return storeName;
	}
	/**
	 * Starts from a bare NotesServiceInfo and copies the "server" and "server2" fields from the
	 * raw field set only when they are present, so an absent key leaves that address at its
	 * default.
	 */
	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceInfo) throws Exception{
		HashMap h = serviceInfo.getFieldSet();
		NotesServiceInfo info = new NotesServiceInfo(storeID, storeName);
		String serverAddress = (String)h.get("server");
		String serverAddress2 = (String)h.get("server2");
		if(serverAddress != null){
			info.setServerAddress(serverAddress);
		}
		if(serverAddress2 != null){
			info.setServerAddress2(serverAddress2);
		}
		return info;
	}
	
	public IServiceInfo getServiceInfo() throws Exception {
		return new NotesServiceInfo(storeID, storeName);
	}
	
	public IStoreID getStoreID() throws Exception{
		return storeID;
	}
	
	/**
	 * The destination is ignored; the entry is found by its object index alone.
	 */
	public void delete(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws Exception{
		
		this.deleteSchedule(acc, oid);
	}
	
	/**
	 * Routes on the record's isNew flag: new records are created and existing ones updated by
	 * their oid. A record that is not an IScheduleDTO fails the cast with ClassCastException.
	 */
	public IObjectIndex write(IAccountData acc, ISearchDestination dest, IRecordObject data) throws Exception{
		IObjectIndex rc = null;
		if(data.isNew()){
			rc = this.createNewSchedule(acc, (IScheduleDTO)data);
		} else {
			rc = this.updateSchedule(acc, (IScheduleDTO)data);
		}
		return rc;
	}
	
	
	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest) throws Exception{
		throw new UnsupportedOperationException("get All shcedules without date not yet supported.");
	}
	
	
	public FolderMetadata[] getFolderList(IAccountData acc, ISearchDestination dest) throws Exception{
		throw new UnsupportedOperationException("get folder list on schedule not yet supported.");
	}
	
	public IRecordObject read(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws Exception{
		return this.getSchedule(acc, oid);
	}
	
	public IRecordObject[] search(IAccountData acc, ISearchFormula form) throws Exception{
		return this.searchSchedules(acc, form);
	}
	
	/**
	 * The destination is ignored; the calendar view in calendarElement is always used.
	 */
	public IRecordObject[] searchByDate(IAccountData acc, ISearchDestination dest, Date date) throws Exception{
		return this.getSchedulesByDate(acc, date);
	}
	
	/**
	 * Runs the resource-bundle query for schedules relative to cutOffDate and converts every
	 * matching document into a NotesScheduleDTO, in collection order. It returns an empty array
	 * when nothing matches.
	 */
	public IScheduleDTO[] getAllSchedules(IAccountData acc, Date cutOffDate) throws IncorrectData,
			NoSuchRights, ServerDown, DataNotFound, IncorrectStore,
			SearchConditionFailed, HandleException {
		
		IScheduleDTO[] l_scheduleDtoArray = null;
		Document l_docObj = null;
		String l_strQuery = null;
		DocumentCollection l_objDocCollection = null;
		String[] l_strQueryArgs = null;
		
		super.initSession((NotesAccountData) acc);
		try {
            
            // The array length comes from a resource value and must be at least 1, because slot 0
            // is filled next.
            l_strQueryArgs = new String[Integer.parseInt(ResourceBandleHandler
                    .getString("notes.GETALLSCHEDULES_QUERY_TOTAL_ARGS"))];
            
            // The cut-off date is turned into a Domino DateTime, and its text form becomes the
            // first argument of the query template.
            l_strQueryArgs[0] = createDateTime(cutOffDate).toString();
            l_strQuery = this
                    .generateQuery(l_strQueryArgs, "notes.GETALLSCHEDULES_QUERY");
            
            l_objDocCollection = super.search(l_strQuery, null);
            
            int l_intDocCount = l_objDocCollection.getCount();
            // Returning early keeps the loop below from calling getFirstDocument on an empty
            // collection; past this point the count is positive.
            if (l_intDocCount == 0) {
            	return new NotesScheduleDTO[0];
            }
            
            if (l_objDocCollection.getCount() > 0) {
                l_scheduleDtoArray = new NotesScheduleDTO[l_intDocCount];
                
                // Slot 0 takes the first document and the loop takes the rest with
                // getNextDocument. With a count of 3, indexes 1 and 2 are filled by two
                // getNextDocument calls.
                l_docObj = l_objDocCollection.getFirstDocument();
                l_scheduleDtoArray[0] = this.populateScheduleDto(l_docObj);
                int intIndex = 1;
                
                for (; intIndex < l_intDocCount; intIndex++) {
                    l_docObj = l_objDocCollection.getNextDocument();
                    l_scheduleDtoArray[intIndex] = this
                            .populateScheduleDto(l_docObj);
                }
                
                return l_scheduleDtoArray;
            }
        } catch (MissingResourceException l_missResExObj) {
            throw new DataNotFound();
        } catch (NotesException l_notesExceptionObj) {
            // A Domino error with no cut-off date is reported as DataNotFound. With a date it is
            // reported as ServerDown for the account's server address.
            if (cutOffDate == null) {
                throw new DataNotFound();
            } else {
                throw new ServerDown(acc.getServiceInfo()
                        .getServerAddress());
            }
        } catch (NullPointerException l_nullPointerEx) {
            throw new DataNotFound();
        } finally {
            // Releases the native handles of the last document held and of the collection; recycle
            // errors are swallowed so that recycleObjects still runs.
            try {
                if (l_docObj != null) {
                    l_docObj.recycle();
                }
                
                if (l_objDocCollection != null) {
                    l_objDocCollection.recycle();
                }
            } catch (NotesException e) {
            }
            super.recycleObjects();
        }
		return l_scheduleDtoArray;
	}
	
	/**
	 * Returns the calendar entries whose view key equals the given day, found by a key lookup on
	 * the ($Calendar) view. It returns an empty array when none match.
	 */
	public IScheduleDTO[] getSchedulesByDate(IAccountData accObj, Date dateObj)
			throws ServerDown, DataNotFound, SearchConditionFailed,
			HandleException {
		
		  IScheduleDTO[] l_scheduleDtoArray = null;
	        View l_viewObj = null;
	        DateTime l_dateTimeObj = null;
	        Document l_docObj = null;
	        DocumentCollection l_objDocCollection = null;
	        
	        super.initSession((NotesAccountData) accObj);
	        try {
	        	// Resolves the calendar view through calendarElement; a null view leads to a
	        	// NullPointerException, which is reported as DataNotFound.
	        	l_viewObj = this.getView(this.calendarElement);
	        	Log.debug( "l_viewObj=" + l_viewObj );
	            
	            l_dateTimeObj = super.createDateTime(dateObj);
	            
	            // The DateTime is rebuilt from its date-only text, so the lookup key holds only
	            // the day. For example, 10:30 on a given date becomes that date with no time part;
	            // a ParseException becomes IncorrectData.
	            try {
	                l_dateTimeObj = super.createDateTime(l_dateTimeObj
	                        .getDateOnly());
	            } catch (ParseException pe) {
	            	Log.error( "", pe );
	                throw new IncorrectData(pe.getMessage());
	            }
	        	Log.debug( "l_viewObj=" + l_viewObj + ";l_dateTimeObj = " + l_dateTimeObj  );
	            // An exact-key lookup, so only documents whose first sorted column equals the
	            // day-only DateTime are returned.
	            l_objDocCollection = l_viewObj.getAllDocumentsByKey(l_dateTimeObj);
	            
	            int l_intDocCount = l_objDocCollection.getCount();
	            
	            if (l_intDocCount == 0) {
	            	return new NotesScheduleDTO[0];
	            }
	            
	            if (l_objDocCollection.getCount() > 0) {
	                l_scheduleDtoArray = new NotesScheduleDTO[l_intDocCount];
	                
	                l_docObj = l_objDocCollection.getFirstDocument();
	                l_scheduleDtoArray[0] = this.populateScheduleDto(l_docObj);
	                int intIndex = 1;
	                
	                for (; intIndex < l_intDocCount; intIndex++) {
	                    l_docObj = l_objDocCollection.getNextDocument();
	                    l_scheduleDtoArray[intIndex] = this
	                            .populateScheduleDto(l_docObj);
	                }
	                
	                return l_scheduleDtoArray;
	            }
	        } catch (MissingResourceException l_missResExObj) {
	            throw new DataNotFound();
	        } catch (NotesException l_notesExceptionObj) {
	            throw new ServerDown(accObj.getServiceInfo()
	                    .getServerAddress());
	        } catch (NullPointerException l_nullPointerEx) {
	            throw new DataNotFound();
	        } finally {
	            try {
	                
	                if (l_docObj != null) {
	                    l_docObj.recycle();                    
	                }
	                
	                if(l_objDocCollection!=null){
	                    l_objDocCollection.recycle(); 
	                }            
	                
	            } catch (NotesException e) {
	            }
	            super.recycleObjects();
	        }
		return l_scheduleDtoArray;
	}
	
	
	/**
	 * Any exception raised while fetching or converting the document, including ServerDown from
	 * populateScheduleDto, is reported as DataNotFound.
	 */
	public IScheduleDTO getSchedule(IAccountData accObj, IObjectIndex oid)
			throws IncorrectData, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, HandleException {
		IScheduleDTO l_scheduleDTO = null;
		Document   l_docObj = null;
		
		super.initSession((NotesAccountData) accObj);
		try {
			l_docObj = this.getDocumentByUNID(oid);
			l_scheduleDTO = this.populateScheduleDto(l_docObj);
		} catch (Exception l_excepObj) {
			throw new DataNotFound();
		} finally {
		    try{
		        if(l_docObj != null){
		            l_docObj.recycle();
		        }
		    } catch (NotesException e) {
		    }
		    super.recycleObjects();
		}		
		return l_scheduleDTO;
	}
	
	/**
	 * Creates a new Domino document from the DTO, writes the date, subject, body, description and
	 * ownership items, then the fixed items from setScheduleVariables, and saves it. It returns an
	 * index built from the UNID that the document got when it was created.
	 */
	public IObjectIndex createNewSchedule(IAccountData accObj, IScheduleDTO scheduleDTO)
			throws IncorrectData, NoSuchRights, DataNotFound,
			IncorrectStore, ServerDown, HandleException {
		
		String   strUNID = null;
		Document l_docObj = null;
		NotesAccountData acc = (NotesAccountData) accObj;
		String strUser = acc.getUserID();
		String strServer = acc.getServiceInfo().getServerAddress();
		int intSchType = 0;
		
		super.initSession((NotesAccountData) accObj);
		try {
            
			DateTime startDT = createDateTime(scheduleDTO.getStartDate());
			DateTime endDT   = createDateTime(scheduleDTO.getEndDate());
			
			// isValidSchedule(IScheduleDTO) always returns true, so a document is always created
			// here and the code after this block can use l_docObj.
			if (this.isValidSchedule(scheduleDTO)) {
				l_docObj = this.CreateDocument();
				// The UNID is taken before save and also written to ApptUNID below, so the
				// returned index and the stored item agree.
				strUNID = l_docObj.getUniversalID();
				// The start DateTime goes into several items and the end DateTime into
				// AppendEndTime and $NoPurge; populateScheduleDto later reads only STARTDATETIME
				// and EndDateTime.
				l_docObj.replaceItemValue("AppendStartTime", startDT);
				l_docObj.replaceItemValue("AppendEndTime", endDT);
				l_docObj.replaceItemValue("STARTDATETIME", startDT);
				l_docObj.replaceItemValue("CalendarDateTime", startDT);
				l_docObj.replaceItemValue("StartDate", startDT);
				l_docObj.replaceItemValue("$NoPurge", endDT);
				l_docObj.replaceItemValue("Subject", scheduleDTO.getSubject());
				// Body is created as rich text so that description files can be embedded in it
				// after the optional plain text.
				RichTextItem rtItem = l_docObj.createRichTextItem("Body");
				if (scheduleDTO.getBody() != null) {
					rtItem.appendText(scheduleDTO.getBody());
				}
				if (scheduleDTO instanceof NotesScheduleDTO) {
					NotesScheduleDTO nScheduleDTO = (NotesScheduleDTO) scheduleDTO;
					intSchType = nScheduleDTO.getScheduleType();
					String[] l_description = nScheduleDTO.getDescription();
					if(l_description!=null){
						// each description line is attached as a file: getDescription() reads them back from there
						for(int i =0;i<l_description.length;i++){
							try {
								// Each line is written to its own temporary file with the platform
								// default charset, embedded as "description<i>.txt", and the file
								// is then deleted; getDescription decodes with the same default
								// charset.
								File f = File.createTempFile("description", ".txt");
								Files.write(f.toPath(), l_description[i].getBytes());
								rtItem.embedObject(EmbeddedObject.EMBED_ATTACHMENT, "", f.getAbsolutePath(), "description" + i + ".txt");
								f.delete();
							} catch (IOException ioe) {
								// A line whose temporary file fails is only logged and skipped, so
								// the stored descriptions can be fewer than the DTO's lines.
								Log.error("error on create temp file for description.", ioe);
							}
						}
					}
				}
			}
			 
			// ExcludeFromView ends up as {"S","D"} for every non-task type and {"D"} for a task,
			// because "D" is added after the branch.
			Vector l_vecExcludeFromViewObj = new Vector(2);
			// intSchType stays 0 unless the DTO is a NotesScheduleDTO, so such DTOs take this
			// appointment branch unless 0 equals SCHEDULE_TASK.
			if(intSchType!=NotesConstants.SCHEDULE_TASK){
				l_docObj.replaceItemValue("Location", scheduleDTO.getLocation());
			    l_docObj.replaceItemValue("StartTime", startDT);
			    l_docObj.replaceItemValue("EndTime",   endDT);
			    l_docObj.replaceItemValue("EndDateTime", endDT);
			    l_docObj.replaceItemValue("EndDate", endDT);
			    l_vecExcludeFromViewObj.add("S");
		        l_docObj.replaceItemValue("Form", "Appointment"); 
		        l_docObj.replaceItemValue("AppointmentType", intSchType+""); 
			}else{
				// Task documents carry their end date as the due date items and use the Task form,
				// whereas the other branch writes location and start/end time items under the
				// Appointment form.
				l_docObj.replaceItemValue("DueState", new Integer(2));
				l_docObj.replaceItemValue("DueDateTime", endDT);
				l_docObj.replaceItemValue("DueDate", endDT);
				l_docObj.replaceItemValue("EndDateTime", endDT);
				l_docObj.replaceItemValue("Form", "Task");
				l_docObj.replaceItemValue("TaskType", "1");
				l_docObj.replaceItemValue("AppointmentType", intSchType+"");
			}
			// This "D" entry is shared by both branches above.
			l_vecExcludeFromViewObj.add("D");
			l_docObj.replaceItemValue("ExcludeFromView",
	                l_vecExcludeFromViewObj);
			// $BusyName is a names item, and From is both an authors and a names item, so the
			// creating user is recorded as the author.
			Item item1 = l_docObj.replaceItemValue("$BusyName", strUser);
			item1.setNames(true);
			item1 = l_docObj.replaceItemValue("From", strUser);
			item1.setAuthors(true);
			item1.setNames(true);
			
			l_docObj.replaceItemValue("Principal", strUser);
			l_docObj.replaceItemValue("$AltPrincipal", strUser);
			l_docObj.replaceItemValue("Chair", strUser);
			l_docObj.replaceItemValue("AltChair", strUser);
			l_docObj.replaceItemValue("ApptUNID", strUNID);
			
			// A type that matches no case gives a null icon value.
			l_docObj.replaceItemValue("_ViewIcon", this.getScheduleViewIcon(intSchType));
			// Runs after the items above, so any item in the null lists (Categories, Repeats and
			// others) ends up cleared on the new document.
			this.setScheduleVariables(l_docObj);
			// The only save in this method; a failure here surfaces as a NotesException and
			// becomes ServerDown.
			l_docObj.save();
		} catch (NullPointerException l_nullPtrEx) {
		    // A NullPointerException, for example from a null date or subject in the DTO, is
		    // logged and reported as DataNotFound.
		    Log.error( "", l_nullPtrEx );
		    throw new DataNotFound();
		} catch (DataNotFound l_exceptionObj) {
		    Log.error( "", l_exceptionObj );
		    throw new DataNotFound();
		} catch (NotesException l_exceptionObj) {
            Log.error( "", l_exceptionObj );
			throw new ServerDown(strServer);
		} finally {
		    try{
		        if(l_docObj != null){
		            l_docObj.recycle();
		        }
		    } catch (NotesException e) {
            }
		    super.recycleObjects();
		}
		
		// Reached only after a successful save; every failure above leaves by an exception.
		return new NotesObjectIndex(strUNID);
	}
	
	
	/**
	 * Loads the stored document by the DTO's oid, overwrites its fields through
	 * updateScheduleFields, saves it and returns an index built from its UNID.
	 */
	public IObjectIndex updateSchedule(IAccountData accObj, IScheduleDTO objScheduleDTO)
			throws IncorrectData, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, SearchConditionFailed, UpdateFailed,
			HandleException {
		
		DocumentCollection l_docCollectionObj = null;
		Document   l_docObj = null;
		IObjectIndex idx = null;
		
		super.initSession((NotesAccountData) accObj);
		try {
            
			// A null document makes the next call throw NullPointerException, which is reported as
			// DataNotFound.
			l_docObj = this.getDocumentByUNID(objScheduleDTO.getOid());
			this.updateScheduleFields(l_docObj, objScheduleDTO);
			l_docObj.save();
			idx = new NotesObjectIndex(l_docObj.getUniversalID());
		} catch (NotesException l_notesExObj) {
		    Log.error( "", l_notesExObj );
			// A NotesException raised after the document was loaded (save or getUniversalID)
			// becomes UpdateFailed; one raised before it becomes ServerDown. NotesExceptions
			// inside updateScheduleFields already arrive as ServerDown and pass through.
			if (objScheduleDTO != null && l_docObj != null) {
				throw new UpdateFailed();
			} else {
				throw new ServerDown(accObj.getServiceInfo().getServerAddress());
			}
		} catch (NullPointerException l_nullPointerExcepObj) {
			throw new DataNotFound();
		} finally {
		    try{
		        if(l_docObj != null){
		            l_docObj.recycle();
		        }
		        
		        if (l_docCollectionObj != null) {
		            l_docCollectionObj.recycle();
		        }
		    } catch (NotesException e) {
            }
		    super.recycleObjects();
		}
		
		return idx;
	}
	
	
	/**
	 * Always throws HandleException, so search() never returns results.
	 */
	public IScheduleDTO[] searchSchedules(IAccountData acc, ISearchFormula form)
			throws IncorrectData, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, SearchConditionFailed, HandleException {
		throw new HandleException("not yet implemented");
		
	}
	
	
	/**
	 * Deletes the document with the given UNID. A lookup that yields null leads to DataNotFound
	 * through the NullPointerException catch.
	 */
	public void deleteSchedule(IAccountData accObj, IObjectIndex oid)
			throws IncorrectData, DeleteFailed, NoSuchRights, ServerDown,
			DataNotFound, IncorrectStore, SearchConditionFailed, HandleException {
		
		Document l_docObj = null;
		DocumentCollection l_docCollectionObj = null;
		
		super.initSession((NotesAccountData) accObj);
		try {
            
			l_docObj = this.getDocumentByUNID(oid);
			// Passing true forces the removal even if the document was changed after it was
			// opened.
			l_docObj.remove(true);
		} catch (NotesException l_notesExObj) {
		    // With no document loaded, the Domino error came from the lookup and is reported as
		    // ServerDown; otherwise the removal itself failed and DeleteFailed is thrown.
		    if (l_docObj == null) {		    
				throw new ServerDown(accObj.getServiceInfo().getServerAddress());
			} else {
				throw new DeleteFailed();
			}
		} catch (NullPointerException l_nullPointerExcepObj) {
			throw new DataNotFound();
		} finally {
		    try{
		        if(l_docObj != null){
		            l_docObj.recycle();
		        }
		        
		        if(l_docCollectionObj != null){
		            l_docCollectionObj.recycle();  
		        }
		    } catch (NotesException e){
		    }
		    super.recycleObjects();
		}		
	}
	
	/**
	 * Performs no check and always answers true.
	 */
	public boolean isValidSchedule(IAccountData acc, IScheduleDTO scheduleDTO)
			throws IncorrectData, NoSuchRights, ServerDown, DataNotFound,
			IncorrectStore, HandleException {
		return true;
		
	}
	
	public boolean isValidSchedule(IScheduleDTO scheduleDTO) throws ServerDown,
			DataNotFound, HandleException {
		return true;
		
	}
	
	/**
	 * Reports whether the resource-bundle duplicate query, filled with start date, end date and
	 * schedule type, matches at least one document.
	 */
	public boolean isDuplicateSchedule(IAccountData accObj, IScheduleDTO scheduleDTO)
			throws NoSuchRights, ServerDown, DataNotFound, IncorrectData,
			HandleException {
		
		boolean l_boolIsDuplicateSchedule = false;
		String l_strQuery = null;
		DocumentCollection l_objDocCollection = null;
		String[] l_strQueryArgs = null;
		
		super.initSession((NotesAccountData) accObj);
		try {
            
			// The resource count must be at least 3, because slots 0 to 2 are written below.
			l_strQueryArgs = new String[Integer.parseInt(ResourceBandleHandler
					.getString("notes.ISDUPLICATE_SCHEDULE_TOTAL_ARGS"))];
			
			l_strQueryArgs[0] = createDateTime(scheduleDTO.getStartDate())
					.toString();
			l_strQueryArgs[1] = createDateTime(scheduleDTO.getEndDate())
					.toString();
			// Slot 2 is filled only for a NotesScheduleDTO; for other DTOs it stays null when it
			// is handed to generateQuery.
			if (scheduleDTO instanceof NotesScheduleDTO) {
				l_strQueryArgs[2] = "" + ((NotesScheduleDTO) scheduleDTO).getScheduleType();
			}
			
			l_strQuery = this.generateQuery(l_strQueryArgs,
					"notes.ISDUPLICATE_SCHEDULE");
			
			l_objDocCollection = super.search(l_strQuery, null);
			
			// Any count above zero is treated as a duplicate; the matching documents are not
			// compared further.
			if (l_objDocCollection.getCount() > 0) {
				l_boolIsDuplicateSchedule = true;
			}
		} catch (NullPointerException l_nullPtrExObj) {
			throw new DataNotFound();
		} catch (NotesException l_notesExObj) {
			throw new ServerDown("" + l_notesExObj.id
					+ l_notesExObj.text);
		} finally {
			// A failure to recycle is also reported as ServerDown, and the inner finally makes
			// sure recycleObjects runs either way.
			try {
				if (l_objDocCollection != null) {
					l_objDocCollection.recycle();
				}
			} catch (NotesException l_exceptionObj) {
				throw new ServerDown("" + l_exceptionObj.id
						+ l_exceptionObj.text);
			} finally {
			    super.recycleObjects();
			}
		}
		
		return l_boolIsDuplicateSchedule;
		
	}
	
	/**
	 * Fills the template stored under key by replacing each occurrence of the separator resource
	 * in turn with the next argument. For instance, template "A ## B ##" with separator "##" and
	 * args {x, y} becomes "A x B y". A missing resource becomes DataNotFound.
	 */
	private String generateQuery(String[] queryArgs, String key)
			throws DataNotFound {
		
		String l_strQuery = null;
		
		try {
			l_strQuery = ResourceBandleHandler.getString(key);
			int l_intQryArgsLen = queryArgs.length;
			String l_strSepSubString = ResourceBandleHandler
					.getString("notes.FORMULA_ARGS_SEPARATOR");
			
			for (int i = 0; i < l_intQryArgsLen; i++) {
				// replaceFirst treats the separator as a regular expression and each argument as a
				// replacement string, so "$" and "\" in an argument carry regex-replacement
				// meaning.
				l_strQuery = l_strQuery.replaceFirst(
						l_strSepSubString, queryArgs[i]);
			}
			
			return l_strQuery;
		} catch (MissingResourceException l_missResExcepObj) {
			throw new DataNotFound(l_missResExcepObj.getMessage());
		}
	}
	/**
	 * Writes the fixed item values read from the resource bundle, then clears the items named in
	 * the two null lists. A NotesException becomes ServerDown carrying its id and text; a missing
	 * resource passes through as MissingResourceException.
	 */
	private void setScheduleVariables(Document l_docObj) throws ServerDown {
		
		try {
			l_docObj.replaceItemValue("$PublicAccess", ResourceBandleHandler
					.getString("notes.PUBLIC_ACCESS_VALUE"));
			l_docObj.replaceItemValue("$BusyPriority", ResourceBandleHandler
					.getString("notes.BUSY_PRIORITY_VALUE"));
			l_docObj.replaceItemValue("$WebFlags", ResourceBandleHandler
					.getString("notes.WEB_FLAGS_VALUE"));
			l_docObj.replaceItemValue("$ExpandGroups", ResourceBandleHandler
					.getString("notes.EXPAND_GROUPS_VALUE"));
			l_docObj.replaceItemValue("Logo", ResourceBandleHandler
					.getString("notes.LOGO_VALUE"));
			l_docObj.replaceItemValue("Sign", ResourceBandleHandler
					.getString("notes.SIGN_VALUE"));
			l_docObj.replaceItemValue("Encrypt", ResourceBandleHandler
					.getString("notes.ENCRYPT_VALUE"));
			l_docObj.replaceItemValue("tmpOwnerHW", ResourceBandleHandler
					.getString("notes.TMP_OWNERHW_VALUE"));
			 
			// Unlike the other values, this resource is parsed and stored as a number, so it must
			// hold an integer string.
			l_docObj.replaceItemValue("SequenceNum", new Integer(Integer.parseInt(
					ResourceBandleHandler.getString("notes.SEQUENCE_NUMBER_VALUE"))));
			l_docObj.replaceItemValue("$CSVersion", ResourceBandleHandler
					.getString("notes.CS_VERSION_VALUE"));
			l_docObj.replaceItemValue("MailFirstPass", ResourceBandleHandler
					.getString("notes.MAIL_FIRSTPASS_VALUE"));
			l_docObj.replaceItemValue("$SMTPKeepNotesItems", ResourceBandleHandler
					.getString("notes.SMPT_KEEP_NOTES_ITEMS_VALUE"));
			l_docObj.replaceItemValue("WebDateTimeInit", ResourceBandleHandler
					.getString("notes.WEB_DATETIME_INITVALUE"));
			
			l_docObj.replaceItemValue("OrgTable", ResourceBandleHandler
					.getString("notes.ORG_TABLE_VALUE"));
			
			// Each name is trimmed before use, so " OrgConfidential" and " RequiredAttendees" from
			// the concatenated list still hit the right items.
			StringTokenizer parser = new StringTokenizer(this
					.getNullParameterList(), ",");
			while (parser.hasMoreTokens()) {
				l_docObj.replaceItemValue(parser.nextToken().trim(), null);
			}
			
			parser = new StringTokenizer(this.getNullParameterListNames(), ",");
			Item l_itemObj = null;
			// Setting an item to null keeps the item, which is why the names flag can still be
			// applied to the returned Item.
			while (parser.hasMoreTokens()) {
				l_itemObj = l_docObj.replaceItemValue(parser.nextToken().trim(),
						null);
				l_itemObj.setNames(true);
			}
		} catch (NotesException l_notesExObj) {
			throw new ServerDown("" + l_notesExObj.id
					+ l_notesExObj.text);
		}
	}
	
	
	/**
	 * Overwrites an existing document's core items from the DTO and saves it. For a
	 * NotesScheduleDTO it also updates type, category and repeat items, and for a non-repeating
	 * entry with descriptions it rebuilds Body with new attachments.
	 */
	private void updateScheduleFields(Document l_objDocument, IScheduleDTO objScheduleDTO)
			throws ServerDown, DataNotFound, HandleException {
		
		NotesScheduleDTO l_ScheduleDTOOfDoc = null;
		try {
			// Reading the document first means a document that cannot be converted stops the
			// update before any item changes, as DataNotFound or ServerDown.
			l_ScheduleDTOOfDoc = this.populateScheduleDto(l_objDocument);
			// Body is first written as a plain value; it is recreated as rich text below only when
			// descriptions are supplied for a non-repeating entry.
			l_objDocument.replaceItemValue("Body", objScheduleDTO.getBody());
			l_objDocument.replaceItemValue("STARTDATETIME", this.createDateTime(objScheduleDTO
					.getStartDate()));
			l_objDocument.replaceItemValue("EndDateTime", this.createDateTime(objScheduleDTO.getEndDate()));
			l_objDocument.replaceItemValue("Location", objScheduleDTO
					.getLocation());
			l_objDocument.replaceItemValue("Subject", objScheduleDTO
					.getSubject());

			l_objDocument.replaceItemValue("Server\\Mail Users",
					objScheduleDTO.getUserId());
			if (objScheduleDTO instanceof NotesScheduleDTO) {
				NotesScheduleDTO nScheduleDTO = (NotesScheduleDTO) objScheduleDTO;
				l_objDocument.replaceItemValue("RepeatForUnit", nScheduleDTO
						.getRepeatType());
				l_objDocument.replaceItemValue("AppointmentType", ""+nScheduleDTO.getScheduleType());
				l_objDocument
						.replaceItemValue("Categories", nScheduleDTO.getCategory());
				// Repeats is stored as "1" or "", matching the "1" test in populateScheduleDto;
				// description attachments are rewritten only on the non-repeating path.
				if(nScheduleDTO.getRepeatFlag()){
					l_objDocument.replaceItemValue("Repeats", "1");
				} else {
					l_objDocument.replaceItemValue("Repeats", "");
					String[] l_description = nScheduleDTO.getDescription();
					if (l_description != null) {
						// stored as in createNewSchedule: the old description files give way to the new lines
						l_objDocument.removeItem("$FILE");
						l_objDocument.removeItem("Body");
						RichTextItem rtItem = l_objDocument.createRichTextItem("Body");
						if (objScheduleDTO.getBody() != null) {
							rtItem.appendText(objScheduleDTO.getBody());
						}
						// Attachments are numbered from 0 in array order, as in createNewSchedule,
						// so the read-back order follows the new lines.
						for (int i = 0; i < l_description.length; i++) {
							try {
								File f = File.createTempFile("description", ".txt");
								Files.write(f.toPath(), l_description[i].getBytes());
								rtItem.embedObject(EmbeddedObject.EMBED_ATTACHMENT, "", f.getAbsolutePath(), "description" + i + ".txt");
								f.delete();
							} catch (IOException ioe) {
								// Unlike creation, a temporary-file failure here aborts the update
								// with HandleException before the save below.
								throw new HandleException("error on create temp file for description.", ioe);
							}
						}
					}
				}
			}
			
			// This saves the document; updateSchedule then calls save again on the same handle.
			l_objDocument.save();
		} catch (NotesException l_notesExObj) {
			throw new ServerDown("" + l_notesExObj.id
					+ l_notesExObj.text);
		}
	}
	
	/**
	 * Maps a schedule type constant to the value stored in _ViewIcon; a type with no case returns
	 * null.
	 */
	private Integer getScheduleViewIcon(int intSchType) {
		
		Integer l_viewIcon = null;
		
		switch (intSchType) {
		case NotesConstants.SCHEDULE_APPOINTMENT:
			l_viewIcon = new Integer(160);
			break;
		case NotesConstants.SCHEDULE_ANNIVERSARY:
			l_viewIcon = new Integer(63);
			break;
		case NotesConstants.SCHEDULE_EVENT:
			l_viewIcon = new Integer(9);
			break;
		case NotesConstants.SCHEDULE_MEETING:
			l_viewIcon = new Integer(158);
			break;
		case NotesConstants.SCHEDULE_REMINDER:
			l_viewIcon = new Integer(10);
			break;
		case NotesConstants.SCHEDULE_TASK:
			l_viewIcon = new Integer(168);
			break;
		}
		
		return l_viewIcon;
	}
	/**
	 * Builds a DTO from a document's items: text items as strings, the first value of
	 * STARTDATETIME and EndDateTime as Java dates, the repeat flag from Repeats, and descriptions
	 * from attachments. Null or index errors become DataNotFound and Domino errors become
	 * ServerDown.
	 */
	private NotesScheduleDTO populateScheduleDto(Document l_docObj)
			throws ServerDown, DataNotFound {
		
		NotesScheduleDTO l_scheduleDTO = new NotesScheduleDTO();
		
		DateTime l_datetimeStartDateTime = null;
		DateTime l_datetimeEndDateTime = null;
		
		try {
			// generateXML runs on every conversion, even when debug output is off, because the
			// argument is built before Log.debug is called.
			Log.debug( l_docObj.generateXML() );
			l_scheduleDTO.setBody(l_docObj.getItemValueString("Body"));
			l_scheduleDTO.setCategory(l_docObj.getItemValueString("Categories"));
			l_scheduleDTO.setLocation(l_docObj.getItemValueString("Location"));
			
			// A missing or non-numeric AppointmentType is ignored, so the DTO keeps its default
			// schedule type.
			String strType = l_docObj.getItemValueString("AppointmentType");
			try{
				int type = Integer.parseInt(strType);
				l_scheduleDTO.setScheduleType(type);
			}catch(Exception e){
			}
			l_scheduleDTO.setSubject(l_docObj.getItemValueString("Subject"));
			l_scheduleDTO.setOid( new BasicObjectIndex(l_docObj.getUniversalID()) );
			l_scheduleDTO.setUserId(l_docObj.getItemValueString("From"));
			
			// An empty item leaves the start date unset rather than failing; the end date below
			// behaves the same way.
			Vector l_vecObjStartDate = l_docObj.getItemValue("STARTDATETIME");
			if (l_vecObjStartDate.size() > 0) {
				l_datetimeStartDateTime = (DateTime) l_vecObjStartDate.get(0);
				l_scheduleDTO.setStartDate(l_datetimeStartDateTime.toJavaDate());
			}
			
			Vector l_vecObjEndDate = l_docObj.getItemValue("EndDateTime");
			if (l_vecObjEndDate.size() > 0) {
				l_datetimeEndDateTime = (DateTime) l_vecObjEndDate.get(0);
				l_scheduleDTO.setEndDate(l_datetimeEndDateTime.toJavaDate());
			}
			
			// The repeat unit is copied only when Repeats is exactly "1"; otherwise RepeatForUnit
			// is not read.
			if ("1".equals(l_docObj.getItemValueString("Repeats"))) {
				l_scheduleDTO.setRepeatFlag(true);
				l_scheduleDTO.setRepeatType(l_docObj.
						getItemValueString("RepeatForUnit"));
			} else {
				l_scheduleDTO.setRepeatFlag(false);
			}
			
			// Runs last, so a failure while reading attachments discards the partly filled DTO.
			this.getDescription(l_docObj, l_scheduleDTO);
		} catch (ArrayIndexOutOfBoundsException l_arrIndexOutOfBound){
		    throw new DataNotFound();
		} catch(NullPointerException l_nullPtrException){
            throw new DataNotFound();
        } catch (NotesException l_notesExcepObj) {
			throw new ServerDown(l_notesExcepObj.text);
		}
		
		return l_scheduleDTO;
	}
	
	/**
	 * Collects every embedded file attachment on the document, in item order, and decodes each one
	 * into a string. The array is set as the DTO's description only when at least one attachment
	 * exists, so a document with none leaves the description unchanged.
	 */
	private void getDescription(Document docObjlcl, IScheduleDTO l_scheduleDTOObj)
			throws ServerDown, DataNotFound {
		
		String[] l_descriptionArray = null;
		EmbeddedObject l_embedObj = null;
		try {
			if (docObjlcl.hasEmbedded()) {
				Vector v = docObjlcl.getItems();
				Iterator ite = v.iterator();
				Vector attv = new Vector();
				while (ite.hasNext()) {
					Item item = (Item) ite.next();
					// collect file attachments only (attachment item, embedded attachment type)
					if (item.getType() == Item.ATTACHMENT) {
						
						// The attachment item's value string is the file name, which getAttachment
						// uses for the lookup.
						l_embedObj = docObjlcl.getAttachment(item
								.getValueString());
						if (l_embedObj.getType() == EmbeddedObject.EMBED_ATTACHMENT) {
							attv.add(l_embedObj);
						}
					}
				}
				
				if (attv.size() > 0) {
					int l_intIndex = 0;
					l_descriptionArray = new String[attv.size()];
					Iterator attite = attv.iterator();
					while (attite.hasNext()) {
						l_embedObj = (EmbeddedObject) attite.next();
						ByteArrayOutputStream l_byteArr = new ByteArrayOutputStream();
						BufferedInputStream l_bufInStr = new BufferedInputStream(
								l_embedObj.getInputStream());
						BufferedOutputStream l_bufOutStr = new BufferedOutputStream(
								l_byteArr);
						int l_intBytExistence;
						// Copies the attachment byte by byte through the buffered streams; the
						// output buffer must be flushed before toByteArray or trailing bytes would
						// be missed.
						while ((l_intBytExistence = l_bufInStr.read()) != -1) {
							l_bufOutStr.write(l_intBytExistence);
						}
						
						l_bufOutStr.flush();
						l_byteArr.flush();
						// Decodes with the platform default charset, the same one getBytes used
						// when the description was written.
						l_descriptionArray[l_intIndex++] = new String(l_byteArr
								.toByteArray());
						
						l_byteArr.close();
						l_bufOutStr.close();
						l_bufInStr.close();
					}
					
					// For any other DTO type the decoded strings are discarded.
					if (l_scheduleDTOObj instanceof NotesScheduleDTO) {
						((NotesScheduleDTO) l_scheduleDTOObj)
								.setDescription(l_descriptionArray);
					}
				}
			}
		} catch (NotesException l_notesExceptionObj) {
			throw new ServerDown(l_notesExceptionObj.text);
		} catch (IOException l_ioExceptionObj) {
			throw new DataNotFound();
		}
	}
    private String getNullParameterList() {
        return m_nullParamList;
    }
    
    private String getNullParameterListNames() {
        return m_nullParamListNames;
    }

    /**
     * Supplies the calendar view name to the base class.
     */
    @Override
    protected String getElmentName() {
        return DEFAULT_NOTES_CALENDAR_NAME;
    }

    /**
     * Ignores presetType and always returns the calendar folder with a null database index.
     */
    public ISearchDestination getPresetDestination(IAccountData acc, int presetType) throws IncorrectData, HandleException {
        IFolderIndex folder = null;
        IDatabaseIndex db = null;
        folder = this.calendarElement;
        return new BasicSearchDestination(db, folder);
    }
}
