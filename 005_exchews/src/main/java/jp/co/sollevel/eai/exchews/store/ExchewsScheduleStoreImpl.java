/*
 * Maps a schedule store onto Exchange Web Services calendar items, using the request helpers
 * inherited from EAIExchewsBase. Writes enter through write, which sends new records to
 * createNewSchedule and existing ones to updateSchedule; an update goes out as an UpdateItemMap
 * holding subject, body, start, end and location. Reads resolve the calendar folder through
 * getPresetDestination, then fetch one item by id or search by start date, turning each result
 * back into an ExchewsScheduleDTO along with its attachments. The instance field sendFlag links
 * the two halves of an update: generateUpdateMap sets it, and setAdditionalRequestProperties reads
 * it and clears it when the UpdateItem request is built.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.messages.BaseRequestType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemUpdateOperationType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import jp.co.sollevel.eai.exchews.ews.EWSSearchFormula;
import jp.co.sollevel.eai.exchews.ews.EWS_AND_SearchConditionCollection;
import jp.co.sollevel.eai.exchews.ews.IEwsSearchFormula;
import jp.co.sollevel.eai.exchews.ews.UpdateItemMap;
import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.SearchConditionFailed;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.IServiceInfoRawData;
import jp.co.sollevel.store.BasicSearchDestination;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchConditionElement;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.ISearchType;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.client.ScheduleSearchCondition;
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.IScheduleStore;
import jp.co.sollevel.user.IAccountData;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class ExchewsScheduleStoreImpl extends EAIExchewsBase implements IScheduleStore {

    /**
     * Field list requested by the date search when the caller supplies no search formula.
     */
    public static final List<String> SEARCH_FIELDS = IEwsSearchFormula.ALL_PROPERTIES;
    /**
     * Identity built from this class's name and passed, with storeName, into both getServiceInfo
     * variants.
     */
    public static final IStoreID storeID = new SimpleStoreID(ExchewsScheduleStoreImpl.class.getName());
    public static final String storeName = "Exchange EWS schedule store";
    /**
     * Item class filter handed to the inherited searchByDate, so the date search matches
     * appointment items only.
     */
    protected static final String itemType = "IPM.Appointment";


    public IServiceInfo getServiceInfo() throws Exception {
        return new ExchewsServiceInfo(storeID, storeName);
    }

    public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData) throws Exception {
        return super.getServiceInfo(storeID, storeName, serviceData);
    }


    // ///////////////////////////////////////////////////////////////////////////
    // IScheduleStore ////
    // ///////////////////////////////////////////////////////////////////////////
    public IObjectIndex createNewSchedule(IAccountData acc, IScheduleDTO dto) throws IncorrectData, NoSuchRights,
            DataNotFound, IncorrectStore, ServerDown, HandleException {
        // The account is set on the base before any request, so the item is created in that
        // account's mailbox.
        super.setAccountData(acc);
        ItemType item = null;
        try {
            // Any conversion failure is logged with its cause and rethrown as IncorrectData
            // carrying only the message.
            item = ExchewsScheduleDTO.convertToCalendarItemType(dto);
        } catch (Exception e) {
            Log.error("ScheduleDTO convert error.", e);
            throw new IncorrectData(e.getMessage());
        }
        // The item is created in the distinguished calendar folder, and the returned item's id
        // becomes the object index; the DTO's own oid is not consulted.
        item = super.createItem(shceduleElement, item);
        ExchewsObjectIndex oid = new ExchewsObjectIndex(item.getItemId());
        return oid;
    }

    /**
     * Set whether meeting invitations are sent: on create only when the item has attendees,
     * on update only when recipients were given to the last update map.
     * 
     * @param item the {@link BaseRequestType} object to set additional props
     * @throws HandleException the exception occurred
     * 
     */
    @Override
    protected void setAdditionalRequestProperties(BaseRequestType item) throws HandleException {
        // A null request is ignored, leaving the invitation settings untouched.
        if (item == null)
            return;
        if (item instanceof CreateItemType) {
            // Only the first item decides the policy, and an empty item list makes get(0) throw.
            ItemType it = ((CreateItemType) item).getItems().getItemOrMessageOrCalendarItem().get(0);
            CalendarItemCreateOrDeleteOperationType type = CalendarItemCreateOrDeleteOperationType.SEND_TO_NONE;
            if (it != null && it instanceof CalendarItemType) {
                CalendarItemType cal = (CalendarItemType) it;
                // A non-null attendee list counts even if it is empty. For example, an appointment
                // with only optional attendees set gives SEND_TO_ALL_AND_SAVE_COPY, while one with
                // neither list gives SEND_TO_NONE.
                if (cal.getRequiredAttendees() != null || cal.getOptionalAttendees() != null) {
                    type = CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY;
                }
            }
            ((CreateItemType) item).setSendMeetingInvitations(type);
        } else if (item instanceof UpdateItemType) {
            CalendarItemUpdateOperationType utype = CalendarItemUpdateOperationType.SEND_TO_NONE;
            // The flag is used once and then cleared, so a later UpdateItem request is not sent as
            // a meeting update unless generateUpdateMap sets the flag again.
            if (sendFlag) {
                utype = CalendarItemUpdateOperationType.SEND_TO_CHANGED_AND_SAVE_COPY;
                sendFlag = false;
            }
            UpdateItemType ui = (UpdateItemType) item;
            ui.setSendMeetingInvitationsOrCancellations(utype);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see IScheduleStore#deleteSchedule(IAccountData, IObjectIndex)
     */
    public void deleteSchedule(IAccountData acc, IObjectIndex oid) throws ServerDown, NoSuchRights, DataNotFound,
            IncorrectData, HandleException {
        try {
            // The destination is passed as null because delete does not use it.
            delete(acc, null, oid);
        } catch (HandleException he) {
            // HandleException passes through unchanged; any other exception is wrapped so callers
            // see only the declared types.
            throw he;
        } catch (Exception e) {
            throw new HandleException(e);
        }

    }

    /*
     * (非 Javadoc)
     * 
     * @see IScheduleStore#getAllSchedules(IAccountData, Date)
     */
    public IScheduleDTO[] getAllSchedules(IAccountData acc, Date cutOffDate) throws NoSuchRights, ServerDown,
            DataNotFound, IncorrectStore, IncorrectData, HandleException {
        return null;
    }

    /**
     * Get a schedule by its object index.
     * 
     * @throws HandleException exception
     * @throws IncorrectData exception
     * @throws DataNotFound exception
     * @throws ServerDown exception
     * @throws NoSuchRights exception
     * 
     */
    public IScheduleDTO getSchedule(IAccountData acc, IObjectIndex oid) throws ServerDown, NoSuchRights,
            DataNotFound, IncorrectData, HandleException {
        super.setAccountData(acc);
        // Resolving the preset destination also sets the account again and yields the calendar
        // folder that is used to fetch the item.
        ISearchDestination dest = getPresetDestination(acc, DEST_TYPE_DEFAULT_SCHEDULE_FOLDER);
        // Both casts assume the index holds an ItemIdType and the fetched item is a calendar item;
        // otherwise a ClassCastException escapes, because it is thrown outside the try.
        CalendarItemType item = (CalendarItemType) getItem(dest, (ItemIdType) oid.getIndex());
        ExchewsScheduleDTO rc = null;
        try {
            rc = ExchewsScheduleDTO.convertFromCalendarItemType(item);
            // Attachments need a second fetch, made only when the item reports that it has some.
            if (rc != null && item.isHasAttachments()) {
                rc.convertAndSetEWSAttachments(getAttachments(item));
            }
        } catch (HandleException he) {
            throw he;
        } catch (Exception e) {
            Log.error("Calendar item convert error", e);
            throw new HandleException(e);
        }
        return rc;
    }

    /*
     * (非 Javadoc)
     * 
     * @see IScheduleStore#getSchedulesByDate(IAccountData, Date)
     */
    public IScheduleDTO[] getSchedulesByDate(IAccountData acc, Date date) throws NoSuchRights, ServerDown,
            DataNotFound, IncorrectStore, IncorrectData, HandleException {
        // The formula starts with an empty, non-null condition collection. If the formula returns
        // that collection, the overload below takes its AND branch and pairs the date condition
        // with this empty collection.
        SearchConditionCollection cond = new SearchConditionCollection();
        ISearchDestination dest = getPresetDestination(acc, DEST_TYPE_DEFAULT_SCHEDULE_FOLDER);
        List<String> fieldsToGet = SEARCH_FIELDS;
        EWSSearchFormula form = null;
        try {
            form = new EWSSearchFormula(dest, fieldsToGet, cond);
        } catch (Exception e) {
            Log.error("", e);
            throw new HandleException();
        }
        return getSchedulesByDate(acc, form, date);
    }

    /*
     * (非 Javadoc)
     * 
     * @see jp.co.sollevel.store.pim.IScheduleStore#getSchedulesByDate(jp .co.sollevel.user.IAccountData,
     * jp.co.sollevel.store.ISearchFormula, java.util.Date)
     */
    public IScheduleDTO[] getSchedulesByDate(IAccountData acc, ISearchFormula search, Date date) throws NoSuchRights,
            ServerDown, DataNotFound, IncorrectStore, IncorrectData, HandleException {

        super.setAccountData(acc);
        // Date condition on the calendar start field for the given day, built by the base class.
        SearchConditionCollection cond = super.getDateSearchCondition(UnindexedFieldURIType.CALENDAR_START, date);
        SearchConditionCollection src = search.getSearchConditions();
        // With no caller conditions, the date condition alone is installed on the formula.
        if (src == null) {
            search.setSearchConditions(cond);
        } else {
            // The caller's conditions are ANDed with the date condition and written back into the
            // caller's formula, so the formula is changed; reusing it would nest another date
            // condition on each call.
            EWS_AND_SearchConditionCollection and = new EWS_AND_SearchConditionCollection();
            and.add(cond);
            and.add(src);
            search.setSearchConditions(and);
        }

        // A zero-length array used only as the toArray type, so the result's runtime type is
        // ExchewsScheduleDTO[].
        IScheduleDTO[] dtos = new ExchewsScheduleDTO[0];
        List<? extends ItemType> items = new ArrayList<ItemType>();
        try {
            // The base search receives the date a second time together with the appointment item
            // class.
            items =
                    super.searchByDate(search.getDest(), search.getFieldsToGet(), search.getSearchConditions(), date,
                            itemType);
        } catch (HandleException he) {
            throw he;
        } catch (Exception e) {
            Log.error("", e);
            throw new HandleException(e);
        }
        ArrayList<ExchewsScheduleDTO> rc = new ArrayList<ExchewsScheduleDTO>();
        // An item that fails to convert is logged at debug level and skipped. For example, if one
        // of 5 found items fails, a 4-element array is returned with no error.
        for (ItemType item : items) {
            try {
                ExchewsScheduleDTO dto =
                        ExchewsScheduleDTO.convertFromCalendarItemType((CalendarItemType) item);
                if (item.isHasAttachments()) {
                    dto.convertAndSetEWSAttachments(getAttachments(item));
                }
                rc.add(dto);
            } catch (Exception e) {
                // continue convert proccess even if convert exception occurs.
                Log.debug(
                        "error on converting CalendarItemType to ExchewsScheduleDTO. skip one data..", e);
            }
        }
        return rc.toArray(dtos);
    }

    /*
     * (非 Javadoc)
     * 
     * @see IScheduleStore#isDuplicateSchedule(IAccountData,
     * IScheduleDTO)
     */
    public boolean isDuplicateSchedule(IAccountData acc, IScheduleDTO scheduleDTO) throws NoSuchRights, ServerDown,
            DataNotFound, IncorrectData, HandleException {
        return false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see IScheduleStore#isValidSchedule(IAccountData,
     * IScheduleDTO)
     */
    public boolean isValidSchedule(IAccountData acc, IScheduleDTO scheduleDTO) throws ServerDown, NoSuchRights,
            DataNotFound, IncorrectData, HandleException {
        return false;
    }

    /*
     * (非 Javadoc)
     * 
     * @see IScheduleStore#searchSchedules(IAccountData, ISearchFormula)
     */
    public IScheduleDTO[] searchSchedules(IAccountData acc, ISearchFormula form) throws IncorrectData, NoSuchRights,
            ServerDown, DataNotFound, IncorrectStore, SearchConditionFailed, HandleException {

        // Missing conditions are rejected with the same date-required message, even when only an
        // oid lookup was intended.
        if (form == null)
            throw new NullPointerException("ISearchFormula parameter must not be null.");
        SearchConditionCollection conds = form.getSearchConditions();
        if (conds == null)
            throw new IncorrectData("Search condition for date must be defined.");
        Date date = null;
        ExchewsObjectIndex oid = null;
        IObjectIndex accountName = null;
        // Elements that are null or of another condition type are skipped. When one type appears
        // twice, the later value wins.
        for (ISearchConditionElement cond : conds) {
            if (cond == null || !(cond instanceof ScheduleSearchCondition))
                continue;
            ScheduleSearchCondition con = (ScheduleSearchCondition) cond;
            ISearchType type = con.getType();
            Object value = con.getValue();
            if (type == ScheduleSearchCondition.CONDITION.TYPE_SINGLEDATE) {
                date = (Date) value;
            } else if (type == ScheduleSearchCondition.CONDITION.TYPE_ACCOUNTNAME) {
                accountName = (IObjectIndex) value;
            } else if (type == ScheduleSearchCondition.CONDITION.TYPE_OID) {
                oid = (ExchewsObjectIndex) value;
            }
        }

        // An oid condition takes precedence over the date and account conditions, and gives a
        // one-element array.
        if (oid != null) {
            IScheduleDTO[] rc = new IScheduleDTO[1];
            rc[0] = getSchedule(acc, oid);
            return rc;
        } else {
            if (date == null)
                throw new IncorrectData("Search condition for date must be defined.");
            // The account-name condition is stored in the inherited idToSee field before the date
            // search. If it is absent, null is stored, which overwrites any earlier value.
            idToSee = accountName;
            // The date search runs with the default field list and a new formula, so conditions in
            // form other than date, account and oid are not applied.
            return getSchedulesByDate(acc, date);
        }
    }

    /*****************************************************************
     * WRITE Transaction method. acc version.
     *****************************************************************/
    public IObjectIndex updateSchedule(IAccountData acc, IScheduleDTO dto) throws ServerDown, NoSuchRights,
            DataNotFound, IncorrectData, HandleException {
        // Both checks run before the account is set, so invalid input makes no request.
        if (dto == null)
            throw new IncorrectData("dto null.");
        if (dto.getOid() == null)
            throw new IncorrectData("oid in updateItem should not be null");
        super.setAccountData(acc);
        IObjectIndex oid = dto.getOid();
        // generateUpdateMap runs before updateItem, so sendFlag already reflects this DTO's
        // recipients when the UpdateItem request properties are set.
        super.updateItem((ItemIdType) oid.getIndex(), generateUpdateMap(dto));
        return oid;
    }

    /**
     * Set by generateUpdateMap, then read and cleared in setAdditionalRequestProperties; true
     * means the next update is sent to changed attendees and a copy is saved.
     */
    protected boolean sendFlag = false;

    /**
     * Build the map of fields to update from the schedule DTO. Also decides whether
     * the following update sends meeting updates, depending on the recipients.
     */
    protected UpdateItemMap generateUpdateMap(IScheduleDTO dto) throws IncorrectData {
        // Only ExchewsScheduleDTO affects the flag; any other DTO leaves the value from a previous
        // call in place.
        if (dto instanceof ExchewsScheduleDTO) {
            ExchewsScheduleDTO sche = (ExchewsScheduleDTO) dto;
            // Any one non-null recipient list among To, Cc and Bcc turns sending on. For example,
            // To null, Cc non-null and Bcc null gives true.
            if (sche.getTo() == null && sche.getCc() == null && sche.getBcc() == null)
                sendFlag = false;
            else
                sendFlag = true;
        }

        // Each entry maps a field URI to a fresh item that carries only that one field, so every
        // field is set on its own.
        UpdateItemMap map = new UpdateItemMap();
        ItemType item = null;
        try {
            item = new ItemType();
            item.setSubject(dto.getSubject());
            map.put(UnindexedFieldURIType.ITEM_SUBJECT, item);

            item = new ItemType();
            BodyType value = new BodyType();
            // The body is always sent as plain text, whatever format the DTO's body has.
            value.setBodyType(BodyTypeType.TEXT);
            value.setValue(dto.getBody());
            item.setBody(value);
            map.put(UnindexedFieldURIType.ITEM_BODY, item);

            CalendarItemType citem = new CalendarItemType();
            // Java dates are converted to EWS date-times, and any failure here, or in the other
            // fields, surfaces as IncorrectData with the cause logged.
            XMLGregorianCalendar sdt = ExchEWSTranslator.convertJavaDate2EWSDateTime(dto.getStartDate());
            citem.setStart(sdt);
            map.put(UnindexedFieldURIType.CALENDAR_START, citem);

            citem = new CalendarItemType();
            XMLGregorianCalendar edt = ExchEWSTranslator.convertJavaDate2EWSDateTime(dto.getEndDate());
            citem.setEnd(edt);
            map.put(UnindexedFieldURIType.CALENDAR_END, citem);

            citem = new CalendarItemType();
            citem.setLocation(dto.getLocation());
            map.put(UnindexedFieldURIType.CALENDAR_LOCATION, citem);
        } catch (Exception e) {
            Log.error("IScheduleDTO convert error.", e);
            throw new IncorrectData(e.getMessage());
        }
        return map;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // IRecordStore ////
    // ///////////////////////////////////////////////////////////////////////////
    /**
     * Delete schedule
     * 
     * @param acc account data
     * @param dest an unused parameter
     * @param oid oid for the item to delete
     * @throws Exception occurred exception
     * 
     */
    public void delete(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws Exception {
        super.setAccountData(acc);
        // The base delete is told to send cancellations to all attendees and to save a copy.
        super.sendMailPolicy = CalendarItemCreateOrDeleteOperationType.SEND_TO_ALL_AND_SAVE_COPY;
        super.delete(oid);
        return;
    }

    /**
     * Not supported; always returns null.
     */
    public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest) throws Exception {
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public FolderMetadata[] getFolderList(IAccountData acc, ISearchDestination dest) throws Exception {
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public String getName() throws Exception {
        return null;
    }

    /**
     * Get preset destination set
     * 
     * @param acc account data
     * @param type preset destination code
     * @return ISearchDestination structure of destination
     * @throws IncorrectData not valid type
     * 
     */
    public ISearchDestination getPresetDestination(IAccountData acc, int type) throws IncorrectData, HandleException {
        // The cast requires a PasswordBasedAccountDataImpl, and any other account type fails with
        // a ClassCastException.
        super.setAccountData((PasswordBasedAccountDataImpl) acc);
        IFolderIndex folder = null;
        IDatabaseIndex db = null;
        DistinguishedFolderIdType src = new DistinguishedFolderIdType();
        // Both preset types resolve to the same distinguished calendar folder; any other code is
        // rejected as IncorrectData.
        switch (type) {
            case DEST_TYPE_DEFAULT_SCHEDULE_FOLDER:
                src.setId(shceduleElement);
                break;
            case DEST_TYPE_OTHERS_SCHEDULEBOX:
                src.setId(shceduleElement);
                break;
            default:
                throw new IncorrectData("illegal folderType");
        }
        // The distinguished id is resolved to a concrete folder index. The database index stays
        // null in the returned destination.
        folder = (IFolderIndex) populateFolder(new ExchewsFolderIndex(src)).getOid();
        return new BasicSearchDestination(db, folder);
    }

    public IStoreID getStoreID() throws Exception {
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public IRecordObject read(IAccountData acc, ISearchDestination dest, IObjectIndex oid) throws Exception {
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public IRecordObject[] search(IAccountData acc, ISearchFormula col) throws Exception {
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public IRecordObject[] searchByDate(IAccountData acc, ISearchDestination dest, Date date) throws Exception {
        return null;
    }

    /**
     * Create/update a schedule.
     * 
     * @param acc account data
     * @param dest an unused parameter
     * @param data schedule data
     * @return IObjectIndex an object of IObjectIndex
     * @throws Exception occurred exception
     * 
     */
    public IObjectIndex write(IAccountData acc, ISearchDestination dest, IRecordObject data) throws Exception {
        // isNew selects the path, and both branches require data to be an IScheduleDTO.
        if (data.isNew())
            return createNewSchedule(acc, (IScheduleDTO) data);
        else
            return updateSchedule(acc, (IScheduleDTO) data);
    }

    /* (non-Javadoc)
     * @see jp.co.sollevel.eai.exchews.store.EAIExchewsBase#getDateField()
     */
    @Override
    protected UnindexedFieldURIType getDateField() {
        // The base class filters dates on the appointment start field, matching the condition used
        // in getSchedulesByDate.
        return UnindexedFieldURIType.CALENDAR_START;
    }

    /* (non-Javadoc)
     * @see jp.co.sollevel.eai.exchews.store.EAIExchewsBase#getTargetFolder()
     */
    @Override
    protected TargetFolderIdType getTargetFolder() {
        // Points item creation and moves at the distinguished calendar folder, the same id that
        // getPresetDestination uses.
        TargetFolderIdType target = new TargetFolderIdType();
        DistinguishedFolderIdType id = new DistinguishedFolderIdType();
        id.setId(EAIExchewsBase.shceduleElement);
        target.setDistinguishedFolderId(id);
        return target;
    }
}
