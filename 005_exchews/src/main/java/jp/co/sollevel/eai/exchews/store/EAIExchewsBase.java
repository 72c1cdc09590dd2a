/*
 * Abstract base for access to Exchange Web Services (EWS) through the generated JAX-WS proxy. It
 * covers item search, listing, fetch, create, update, delete and send, plus attachments and
 * recursive folder listing. Each operation builds a request object, creates a fresh port, puts the
 * credentials and endpoint from the instance fields on it, and calls it with the shared version
 * header and Tokyo time zone context. It then walks the response messages: ERROR throws, WARNING
 * is logged, and SUCCESS payloads are collected. Transport failures go through
 * processWebServiceException, which maps them to NoSuchRights or ServerDown or rethrows them.
 * setAccountData must run before any request, and a pending idToSee is consumed by the next
 * folder-based search.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.BaseRequestType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateItemType;
import com.microsoft.schemas.exchange.services._2006.messages.DeleteItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.DeleteItemType;
import com.microsoft.schemas.exchange.services._2006.messages.ExchangeServicePortType;
import com.microsoft.schemas.exchange.services._2006.messages.ExchangeServices;
import com.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.FindFolderResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.FindFolderType;
import com.microsoft.schemas.exchange.services._2006.messages.FindItemResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.FindItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.FindItemType;
import com.microsoft.schemas.exchange.services._2006.messages.GetAttachmentResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.GetAttachmentType;
import com.microsoft.schemas.exchange.services._2006.messages.GetItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.SendItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.SendItemType;
import com.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentResponseShapeType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderType;
import com.microsoft.schemas.exchange.services._2006.types.BodyTypeResponseType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarViewType;
import com.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.microsoft.schemas.exchange.services._2006.types.DefaultShapeNamesType;
import com.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.FolderQueryTraversalType;
import com.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangeDescriptionsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPathsToElementType;
import com.microsoft.schemas.exchange.services._2006.types.ObjectFactory;
import com.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.TimeZoneContextType;
import com.microsoft.schemas.exchange.services._2006.types.TimeZoneDefinitionType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.bind.JAXBElement;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;

import jp.co.sollevel.eai.exchews.ews.EWSSearchCondition;
import jp.co.sollevel.eai.exchews.ews.EWSSearchConditionCollection;
import jp.co.sollevel.eai.exchews.ews.EWSSearchOperator;
import jp.co.sollevel.eai.exchews.ews.EWSSearchType;
import jp.co.sollevel.eai.exchews.ews.EWS_AND_SearchConditionCollection;
import jp.co.sollevel.eai.exchews.ews.UpdateItemMap;
import jp.co.sollevel.eai.exchews.user.ExchewsAccountData;
import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.IServiceInfoRawData;
import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.pim.AttachmentDTO;
import jp.co.sollevel.user.IAccountData;

/**
 * リモート接続用のオブジェクトです。<br>
 * 一番根っこなので接続クラスのベースクラスとなる。<br>
 */
public abstract class EAIExchewsBase {
	/**
	 * オブジェクトファクトリ
	 */
	protected static final ObjectFactory typesObjectFactory = new ObjectFactory();
	/** アイテム取得時にMIMEコンテンツを含めるかどうか */
	protected boolean includeMimeContent = true;

	/** ルート要素（全フォルダを含む） */
	protected static final DistinguishedFolderIdNameType rootElement = DistinguishedFolderIdNameType.MSGFOLDERROOT;
	/** インボックス要素 */
	protected static final DistinguishedFolderIdNameType inboxElement = DistinguishedFolderIdNameType.INBOX;
	/** スケジュール要素 */
	@SuppressWarnings("unused")
	protected static final DistinguishedFolderIdNameType shceduleElement = DistinguishedFolderIdNameType.CALENDAR;
	/** アドレス帳要素 */
	protected static final DistinguishedFolderIdNameType addressbookElement = DistinguishedFolderIdNameType.CONTACTS;
	/** 削除済みアイテム要素 */
	protected static final DistinguishedFolderIdNameType deletedItemsElement = DistinguishedFolderIdNameType.DELETEDITEMS;
	/** 下書き要素 */
	protected static final DistinguishedFolderIdNameType draftElement = DistinguishedFolderIdNameType.DRAFTS;
	/** メモ要素 */
	@SuppressWarnings("unused")
	protected static final DistinguishedFolderIdNameType memoElement = DistinguishedFolderIdNameType.NOTES;
	/** 送信済み要素 */
	@SuppressWarnings("unused")
	protected static final DistinguishedFolderIdNameType sentboxElement = DistinguishedFolderIdNameType.SENTITEMS;
	/** タスク要素 */
	protected static final DistinguishedFolderIdNameType taskElement = DistinguishedFolderIdNameType.TASKS;
	/** 迷惑メール要素 */
	protected static final DistinguishedFolderIdNameType jumkElement = DistinguishedFolderIdNameType.JUNKEMAIL;

	/** リクエストするEWSのバージョン */
	protected static final RequestServerVersion version;
	static {
			// Built once at class load and passed as the RequestServerVersion header on every
			// proxy call below, so all requests from every instance ask for the same schema level.
			version = new RequestServerVersion();
			// Exchange 2007 SP1 is the schema level requested; request objects built in this class
			// are sent under that level.
			version.setVersion(ExchangeVersionType.EXCHANGE_2007_SP_1);
	}
	/** ｗｓサーバーアドレス（プロトコル）部  */
	protected static final String HTTP_PROTOCOL_PREFIX = "http://";
	protected static final String SSL_PROTOCOL_PREFIX = "https://";
	/**
	 * protocolPrefix starts with this value, so the https form applies unless a caller sets
	 * another prefix.
	 */
	protected static final String DEFAULT_PROTOCOL_PREFIX = SSL_PROTOCOL_PREFIX;

	/** ｗｓサーバーアドレス（プロトコル）  */
	protected String protocolPrefix = DEFAULT_PROTOCOL_PREFIX;
	/** endpoint */
	protected String endPointUri;
	/** ｗｓサーバーアドレス（パス部分） */
	protected String path;
	/** SOAP認証ユーザーID */
	protected String userID;
	/** SOAP認証パスワード */
	protected String password;
	/** SOAP認証ドメイン */
	protected String domain;
	/**
	 * One shared time zone context, sent with findItem, findFolder, getAttachment, updateItem,
	 * createItem, createAttachment and getItem; the sendItem and deleteItem calls take no such
	 * argument.
	 */
	protected static final TimeZoneContextType tzct;
	static {
			tzct = new TimeZoneContextType();
			TimeZoneDefinitionType tz = new TimeZoneDefinitionType();
			// The id is the Windows time zone identifier for UTC+9 without daylight saving. Calls
			// that carry this context use that zone for the date values they send and receive.
			tz.setId("Tokyo Standard Time");
			tzct.setTimeZoneDefinition(tz);
	}
	/**
	 * Each proxy call writes the server's version info back into this holder. One holder is shared
	 * by all calls on the instance, so after a call it reflects the most recent response.
	 */
	protected ServerVersionInfo serverVersion = new ServerVersionInfo();
	protected Holder<ServerVersionInfo> serverVersionHolder = new Holder<ServerVersionInfo>(serverVersion);
	/** 削除時の会議キャンセル通知の送信方針 */
	protected CalendarItemCreateOrDeleteOperationType sendMailPolicy = null;

	/**
	 * Date property that searchByDate and getListByDate compare against the start and end of the
	 * requested day; each subclass decides which field that is.
	 */
	abstract protected UnindexedFieldURIType getDateField();
	/**
	 * そもそものサーバーアドレスを設定する。
	 * @param si
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected void setEndPointUri(ExchewsServiceInfo si) throws ServerDown, HandleException{

		// setEWSAuthParams sends every request to this address, and getList, getListByDate and
		// delete stop with NullPointerException while it is still null.
		endPointUri = si.getEndPointUri();
	}

	/**
	 * 保存済みのアイテムを送信する
	 * @param id 送信するアイテムのID
	 * @param folder 送信後にアイテムを保存するフォルダ
	 * @return 送信が成功した場合は true
	 * @throws HandleException
	 * @throws ServerDown
	 */
	protected boolean sendSavedMsg(ItemIdType id, DistinguishedFolderIdType folder)
		throws HandleException, ServerDown, DataNotFound{
		// rc turns true only when a SUCCESS message arrives; a reply that holds only WARNING
		// messages leaves it false.
		boolean rc = false;
		SendItemType siSendItem = new SendItemType();
		NonEmptyArrayOfBaseItemIdsType ids = new NonEmptyArrayOfBaseItemIdsType();
		// Exactly one item id is sent, and it must name an item already saved on the server, such
		// as one returned by createItem.
		ids.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(id);
		siSendItem.setItemIds(ids );
		TargetFolderIdType target = new TargetFolderIdType();
		target.setDistinguishedFolderId(folder );
		siSendItem.setSavedItemFolderId(target );
		// With SaveItemToFolder true, the sent copy is kept in the folder set just above instead
		// of being discarded after sending.
		siSendItem.setSaveItemToFolder(true);

		SendItemResponseType siRes;
		Holder responseHolder = new Holder();
		try {
			JAXBElement jaxResponse;
			ResponseMessageType response;
			ExchangeServices service = new ExchangeServices();
			ExchangeServicePortType proxy = service.getExchangeServicePort();
			// Every operation in this class builds a new service and port, and credentials and
			// endpoint go onto that port's request context before the call.
			setEWSAuthParams(proxy);

			proxy.sendItem(siSendItem, version, responseHolder, serverVersionHolder);

			List responses = null;
			siRes = (SendItemResponseType)responseHolder.value;
			responses = siRes.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();

			Iterator b = responses.iterator();
			while(b.hasNext()){
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
					// An ERROR message becomes IncorrectData, which the matching catch below
					// rethrows unchanged instead of wrapping it in a RuntimeException.
					if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
						Log.warn("Send Item Response Error: " + response.getMessageText());
						throw new IncorrectData(response.getMessageText());
					} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
						Log.warn("Send Item Response Warning: " + response.getMessageText());
					} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
						Log.debug("Send Item SUCCESS.");
						rc = true;
					}
			}
		} catch (javax.xml.ws.WebServiceException wse) {
			// processWebServiceException ends in a throw on every path, so after a transport
			// failure control never reaches the return below.
			processWebServiceException(wse);
		} catch (IncorrectData icd) {
			throw icd;
		} catch (Exception e) {
			// Any other failure is wrapped in an unchecked RuntimeException, including a
			// ClassCastException from a response of an unexpected type.
			throw new RuntimeException("", e);
		}
		return rc;
	}
	/**
	 * フォルダ内から指定日付のアイテムを取得。
	 * @param dest search folder
	 * @param itemList
	 * @param conds
	 * @param date date to search
	 * @param itemType item class
	 * @return
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected List<? extends ItemType> searchByDate(ISearchDestination dest, List<String> itemList, SearchConditionCollection conds, Date date, String itemType)
		throws NullPointerException, ServerDown, HandleException  {

		FindItemType fit;
		FindItemResponseType findItemResponse;
		FindItemResponseMessageType findResponse;
		RestrictionType rt;
		JAXBElement jaxResponse;
		Holder responseHolder;
		ResponseMessageType response;
		ExchangeServicePortType proxy;

		fit = new FindItemType();
		// Adds the item class to the AllProperties shape, so each returned item carries its class
		// string, e.g. IPM.Note or IPM.Appointment.
		NonEmptyArrayOfPathsToElementType props = ExchEWSTranslator.createAdditionalProperties(UnindexedFieldURIType.ITEM_ITEM_CLASS);
		ItemResponseShapeType irst = new ItemResponseShapeType();
		irst.setAdditionalProperties(props );
		irst.setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
		// Builds the day window on getDateField() as two AND-joined conditions, from 00:00 to
		// 23:59 of date. The cast holds because getDateSearchCondition here returns an
		// EWS_AND_SearchConditionCollection.
		EWSSearchConditionCollection col = (EWSSearchConditionCollection) getDateSearchCondition(getDateField(), date);

		SearchExpressionType at = col.generateSearchExpression();

		fit.setItemShape(irst);


		// Consumes idToSee if one is pending, so another user's mailbox is searched only by this
		// one request.
		NonEmptyArrayOfBaseFolderIdsType folderIds = getEWSParamFolderIDs(dest);
		fit.setParentFolderIds(folderIds );
		// Shallow traversal returns only items placed directly in the folder, not those in its
		// subfolders.
		fit.setTraversal(ItemQueryTraversalType.SHALLOW);
		// Appointments are found through a calendar view for the date instead of the restriction.
		// A FindItem request carries one or the other, and a calendar view also returns the
		// occurrences of recurring meetings that fall on that day.
		if("IPM.Appointment".equals(itemType)) {
			CalendarViewType calView = ExchEWSTranslator.createCalendarViewType(date);
			fit.setCalendarView(calView);
		} else {
			rt = ExchEWSTranslator.createRestriction(at);
			fit.setRestriction(rt);
		}

		findItemResponse = new FindItemResponseType();
		responseHolder = new Holder(findItemResponse);
		List messages = new ArrayList();
		try {
			ExchangeServices service = new ExchangeServices();
			proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			// The response object replaces the holder's value, which is why the result is read
			// from responseHolder.value rather than from findItemResponse.
			proxy.findItem(fit, version, tzct, responseHolder, serverVersionHolder);
			List responses = null;
			responses = ((FindItemResponseType)responseHolder.value).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()) {
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					// processResponseErrorCode always throws: NoSuchRights for folder, mailbox and
					// access codes, HandleException for the rest.
					processResponseErrorCode(response);
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("findItem SUCCESS.");
					findResponse = (FindItemResponseMessageType)response;

					// Every item under the success message's root folder is appended in the order
					// the server sent them; an empty folder yields an empty list, not null.
					Iterator i = findResponse.getRootFolder().getItems().getItemOrMessageOrCalendarItem().iterator();
					while(i.hasNext()) {
						ItemType item = (ItemType)i.next();
						messages.add(item );
					}
				}
			}
			return messages;
		} catch (WebServiceException wse) {
			processWebServiceException(wse);
		} catch (NoSuchRights ne) {
			// NoSuchRights is rethrown here so the generic catch below cannot wrap it in a
			// RuntimeException.
			throw ne;
		} catch (Exception e) {
			throw new RuntimeException("", e);
		}
		// Reached by no path, since every branch above returns or throws; it is kept so the method
		// compiles.
		return messages;
	}
	private void processResponseErrorCode(ResponseMessageType response)
		throws ServerDown, NoSuchRights, HandleException {
		// Codes are matched by substring. Example: ErrorAccessDenied gives NoSuchRights carrying
		// that code, while ErrorItemNotFound gives HandleException with text "Exchange Server
		// returns Error: <message>(ErrorItemNotFound)". The method never returns normally.
		String code = response.getResponseCode();
		String message = response.getMessageText();
		Log.trace("ResponseCode:" + response);
		if(code.indexOf("ErrorFolderNotFound") >= 0
		|| code.indexOf("ErrorMissingEmailAddress") >= 0
		|| code.indexOf("ErrorNonExistentMailbox") >= 0
		|| code.indexOf("ErrorAccessDenied") >= 0){
			throw new NoSuchRights(code);
		} else {
			throw new HandleException("Exchange Server returns Error: " + message + "(" + code + ")");
		}

	}
	private void processWebServiceException(WebServiceException wse) throws ServerDown, NoSuchRights{
		// The plain message is only logged; the localized message replaces it and is what the
		// checks below match against.
		String msg = wse.getMessage();
		Log.trace("WebServiceException:" + msg);
		msg = wse.getLocalizedMessage();
		Log.trace(msg);
		Log.trace("class:" + wse.getClass() );
		Throwable errCause;
		// "Authentication failure", a text holding both "401" and "Unauthorized", or
		// ErrorFolderNotFound become NoSuchRights, and "timed out" becomes ServerDown. Example:
		// "401: Unauthorized" matches, while "HTTP 401" alone does not.
		if(msg.indexOf("Authentication failure") >= 0
		|| (msg.indexOf("401") >= 0 && msg.indexOf("Unauthorized") >= 0)
		|| msg.indexOf("ErrorFolderNotFound") >= 0){
			throw new NoSuchRights(msg);
		} else if (msg.indexOf("timed out") >= 0)
		{
			throw new ServerDown(msg);
		} else {
			// try child exception
			errCause = wse;
			// Walks at most four causes deep with the same tests. A timeout wrapped two levels
			// down, such as a socket exception saying "Read timed out" inside a transport
			// exception, still turns into ServerDown.
			for(int i = 0; i < 4; i++){
				errCause = errCause.getCause();
				if(errCause == null)
					break;
				msg = errCause.getMessage();
				Log.trace("WebServiceException:" + msg);
				msg = errCause.getLocalizedMessage();
				Log.trace(msg);
				Log.trace("class:" + errCause.getClass() );
				// A cause without a message is skipped but still counts toward the four levels.
				if(msg == null)
					continue;
				if(msg.indexOf("Authentication failure") >= 0
				|| (msg.indexOf("401") >= 0 && msg.indexOf("Unauthorized") >= 0)
				|| msg.indexOf("ErrorFolderNotFound") >= 0){
					throw new NoSuchRights(msg);
				} else if (msg.indexOf("timed out") >= 0)
				{
					throw new ServerDown(msg);
				}
			}
			Log.error("error on processing EWS request",wse);
			// When nothing matched, the original exception is logged and rethrown, so every path
			// out of this method is a throw.
			throw wse;
		}
	}

	/**
	 * フォルダ内から条件に合うアイテムを検索する。
	 * @param dest search folder
	 * @param itemList item classes to accept, nullable
	 * @param conds search conditions
	 * @return item list
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected List<? extends ItemType> search(ISearchDestination dest, List<String> itemList, SearchConditionCollection conds)
		throws NullPointerException, ServerDown, HandleException  {

		FindItemType fit;
		FindItemResponseType findItemResponse;
		FindItemResponseMessageType findResponse;
		RestrictionType rt;
		JAXBElement jaxResponse;
		Holder responseHolder;
		ResponseMessageType response;
		ExchangeServicePortType proxy;

		fit = new FindItemType();
		NonEmptyArrayOfPathsToElementType props = ExchEWSTranslator.createAdditionalProperties(UnindexedFieldURIType.ITEM_ITEM_CLASS);
		ItemResponseShapeType irst = new ItemResponseShapeType();
		irst.setAdditionalProperties(props );
		irst.setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
		// conds must be an EWSSearchConditionCollection; any other SearchConditionCollection fails
		// this cast with ClassCastException before a request is built.
		EWSSearchConditionCollection col = (EWSSearchConditionCollection) conds;
		SearchExpressionType at = col.generateSearchExpression();
		// A null expression leaves the request without a restriction, and then every item directly
		// in the folder is returned.
		if(at != null){
			rt = ExchEWSTranslator.createRestriction(at);
			fit.setRestriction(rt);
		}
		fit.setItemShape(irst);
		NonEmptyArrayOfBaseFolderIdsType folderIds = getEWSParamFolderIDs(dest);
		fit.setParentFolderIds(folderIds );
		fit.setTraversal(ItemQueryTraversalType.SHALLOW);

		findItemResponse = new FindItemResponseType();

		responseHolder = new Holder(findItemResponse);

		List messages = new ArrayList();
		try {
			ExchangeServices service = new ExchangeServices();
			proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			proxy.findItem(fit, version, tzct, responseHolder, serverVersionHolder);
			List responses = null;
			responses = ((FindItemResponseType)responseHolder.value).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()) {
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					// Error responses here carry only the message text; this path does not go
					// through processResponseErrorCode, so access codes are not turned into
					// NoSuchRights.
					throw new HandleException("Exchange Server returns Error: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("findItem SUCCESS.");
					findResponse = (FindItemResponseMessageType)response;

					Iterator i = findResponse.getRootFolder().getItems().getItemOrMessageOrCalendarItem().iterator();
					while(i.hasNext()) {
						ItemType item = (ItemType)i.next();
						messages.add(item );
					}
				}
			}
			return messages;
		} catch (WebServiceException wse) {
			processWebServiceException(wse);
		} catch (Exception e) {
			throw new RuntimeException("", e);
		}
		return messages;
	}
	/**
	 * SOAP認証パラメータを設定する
	 * @param proxy
	 */

	private void setEWSAuthParams(ExchangeServicePortType proxy) {
		// JAX-WS ports implement BindingProvider, and the entries put into its request context
		// apply only to this proxy instance.
		BindingProvider bp = (BindingProvider) proxy;
		Map map = bp.getRequestContext();
		map.put("javax.xml.ws.security.auth.username", userID+"@"+domain);
		map.put("javax.xml.ws.security.auth.password", password);
		// The endpoint entry overrides the service's default address, so the port talks to the
		// server read from the service info.
		map.put("javax.xml.ws.service.endpoint.address", endPointUri);
		// Replaces the request header map with one custom header; each header value is a list of
		// strings, the form the JAX-WS header map expects.
		map.put("javax.xml.ws.http.request.headers", Collections.singletonMap("X-sollevel-Version", Collections.singletonList("3.0-RC") ) );

	}
	/**
	 * 操作の実行場所（フォルダ）を設定する。
	 * @param dest
	 * @return
	 */
	private NonEmptyArrayOfBaseFolderIdsType getEWSParamFolderIDs(ISearchDestination dest) {
		// The folder index of dest must hold an EWS BaseFolderIdType, either a distinguished name
		// id or a regular folder id; any other index type fails this cast.
		BaseFolderIdType id = (BaseFolderIdType)dest.getFolder().getIndex();
		// With idToSee set, its index text becomes the mailbox address of a distinguished folder
		// id, so a well-known folder such as INBOX of that other mailbox is targeted. A regular
		// folder id is left unchanged, but idToSee is cleared either way.
		if(idToSee != null){
			if(id instanceof DistinguishedFolderIdType){
				EmailAddressType addr = new EmailAddressType();
				addr.setEmailAddress(idToSee.getIndex().toString());
				((DistinguishedFolderIdType)id).setMailbox(addr );
			}
			// １回使ったらnull
			idToSee=null;
		}

		// Wraps the single folder id in the array type that FindItem and FindFolder expect.
		NonEmptyArrayOfBaseFolderIdsType folderIds = ExchEWSTranslator.createFolderIds(id);
		return folderIds;
	}
	/**
	 * 指定IDの直下のサブフォルダを取得する。
	 * @param parentFolder
	 * @return
	 * @throws ServerDown
	 * @throws NoSuchRights
	 */
	private List<BaseFolderType> getFirstChildlen(BaseFolderIdType parentFolder) throws ServerDown, NoSuchRights {
		BaseFolderType folder;
		FindFolderType finder;
		FolderResponseShapeType folderShape;
		FindFolderResponseType findFolderResponse;
		FindFolderResponseMessageType findResponse;
		JAXBElement jaxResponse;
		Holder responseHolder;
		ResponseMessageType response;
		ExchangeServicePortType proxy;

		finder = new FindFolderType();
		folderShape = new FolderResponseShapeType();
		// AllProperties is needed because getAllSubFolders reads both DisplayName and
		// ChildFolderCount from each returned folder.
		folderShape.setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
		finder.setFolderShape(folderShape);
		// Shallow traversal returns only direct children; deeper levels come from getAllSubFolders
		// calling this method again for each child.
		finder.setTraversal(FolderQueryTraversalType.SHALLOW);
		// A paged view built by ExchEWSTranslator from 0 and 128; only the children that this one
		// page admits are requested per call.
		IndexedPageViewType index = ExchEWSTranslator.createEWSParamPaging(0, 128);
		finder.setIndexedPageFolderView(index);
		NonEmptyArrayOfBaseFolderIdsType folderIds = ExchEWSTranslator.createFolderIds(parentFolder);
		finder.setParentFolderIds(folderIds );
		findFolderResponse = new FindFolderResponseType();
		responseHolder = new Holder(findFolderResponse);
		proxy = null;
		List mailFolders = new ArrayList();
		List responses = null;
		try {
			ExchangeServices service = new ExchangeServices();
			proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);

			proxy.findFolder(finder, version, tzct, responseHolder, serverVersionHolder);
			responses = ((FindFolderResponseType)responseHolder.value).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()) {
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.warn("Get Child Folders Response Error: " + response.getMessageText());
					// Always throws, so one error message ends the whole listing.
					processResponseErrorCode(response);
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.warn("Get Child Folders Response Warning: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("findFolder SUCCESS.");
					findResponse = (FindFolderResponseMessageType)response;

					// Each child is appended in server order, and its name and child count are
					// logged at debug level.
					List allFolders = findResponse.getRootFolder().getFolders().getFolderOrCalendarFolderOrContactsFolder();
					Iterator i = allFolders.iterator();
					while(i.hasNext()) {
						folder = (BaseFolderType)i.next();
						Log.debug("folder name:" + folder.getDisplayName());
						Log.debug("number of child folders" + folder.getChildFolderCount() );
						mailFolders.add(folder);
					}
				}
			}
			return mailFolders;
		} catch (WebServiceException wse) {
			processWebServiceException(wse);
		} catch (NoSuchRights ne) {
			throw ne;
		} catch (Exception e) {
			Log.error("Exception on getFirstChildlen.", e);
			throw new RuntimeException("Exception Performing getFirstChildlen", e);
		}
		return mailFolders;
	}
	/**
	 * 指定フォルダ以下のサブフォルダを再帰的に取得する。
	 * @param parentFolder
	 * @param layer 自分の層
	 * @return フォルダリスト
	 * @throws HandleException
	 */
	protected List<BaseFolderType> getAllSubFolders(BaseFolderIdType parentFolder, int layer) throws ServerDown, HandleException{
		BaseFolderType folder;
		List folders = new ArrayList();
		List thisFolder = null;
		Log.debug("getAllSubFolders:enter " + parentFolder);
		// The prefix has layer+1 dashes: layer 0 gives "-", and layer 2 gives "---". It marks
		// folder depth in the display name.
		String layerStr = "-";
		for(int i = 0; i < layer; i++)
			layerStr += "-";
		try {
			// HandleException passes through unchanged; any other failure from the lookup is
			// wrapped in a HandleException.
			thisFolder = getFirstChildlen(parentFolder);
		} catch (HandleException he) {
			throw he;
		} catch (Exception e) {
			Log.debug("getAllSubFolders:could not get subfolder of " + parentFolder);
			throw new HandleException(e);
		}
		Iterator i = thisFolder.iterator();
		while(i.hasNext()) {
			folder = (BaseFolderType)i.next();
			// The display name of the returned folder object itself is rewritten with the prefix,
			// so callers receive names such as "-Inbox" rather than the plain name.
			folder.setDisplayName(layerStr+folder.getDisplayName());
			folders.add(folder );
			Log.debug("name:"+folder.getDisplayName() );
			// Depth-first, pre-order: each folder is followed by its whole subtree. Example: from
			// the root at layer 0, Inbox with child A, and A with child B, the result is "-Inbox",
			// "--A", "---B". Each level costs one findFolder call.
			if(folder.getChildFolderCount().intValue() > 0){
				folders.addAll(getAllSubFolders(folder.getFolderId(), layer+1));
			}
		}
		return folders;
	}

	/**
	 * フォルダ内から指定日付のアイテムを取得。
	 * @param dest search folder
	 * @param itemList items
	 * @param date to search
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected List<? extends ItemType> getListByDate(ISearchDestination dest, List<String> itemList, Date date)
		throws NullPointerException, ServerDown, HandleException {
		// A null itemList returns null before any other check. Then each of the four connection
		// fields must be set, as setAccountData does, or a NullPointerException names the missing
		// one.
		if(itemList == null)
			return null;
		if(userID == null)
			throw new NullPointerException("set userID first");
		if(password == null)
			throw new NullPointerException("set password first");
		if(endPointUri == null)
			throw new NullPointerException("set serverAddress first");
		if(domain == null)
			throw new NullPointerException("set domain first");

		FindItemType fit;
		FindItemResponseType findItemResponse;
		FindItemResponseMessageType findResponse;
		RestrictionType rt;
		JAXBElement jaxResponse;
		Holder responseHolder;
		ResponseMessageType response;
		ExchangeServicePortType proxy;


		fit = new FindItemType();
		NonEmptyArrayOfPathsToElementType props = ExchEWSTranslator.createAdditionalProperties(UnindexedFieldURIType.ITEM_ITEM_CLASS);
		ItemResponseShapeType irst = new ItemResponseShapeType();
		irst.setAdditionalProperties(props );
		irst.setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
		// Unlike searchByDate, this request also follows includeMimeContent, so items can arrive
		// with their full MIME content.
		irst.setIncludeMimeContent(this.includeMimeContent);
		EWSSearchConditionCollection col = (EWSSearchConditionCollection) getDateSearchCondition(getDateField(), date);

		SearchExpressionType at = col.generateSearchExpression();
		// The day restriction is always applied here, appointments included; this method has no
		// calendar-view branch.
		rt = ExchEWSTranslator.createRestriction(at );

		fit.setItemShape(irst);

		NonEmptyArrayOfBaseFolderIdsType folderIds = getEWSParamFolderIDs(dest);
		fit.setParentFolderIds(folderIds );
		fit.setTraversal(ItemQueryTraversalType.SHALLOW);
		fit.setRestriction(rt );

		findItemResponse = new FindItemResponseType();

		responseHolder = new Holder(findItemResponse);

		List messages = new ArrayList();
		try {
			ExchangeServices service = new ExchangeServices();
			proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);

			proxy.findItem(fit, version, tzct, responseHolder, serverVersionHolder);
			List responses = null;
			responses = ((FindItemResponseType)responseHolder.value).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()) {
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					// Error responses surface as HandleException with the server's message text
					// only.
					throw new HandleException("Exchange Server returns Error: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("findItem SUCCESS.");
					findResponse = (FindItemResponseMessageType)response;

					Iterator i = findResponse.getRootFolder().getItems().getItemOrMessageOrCalendarItem().iterator();
					while(i.hasNext()) {
						ItemType item = (ItemType)i.next();
						messages.add(item );
					}
				}
			}
			return messages;
		} catch (WebServiceException wse) {
			processWebServiceException(wse);
		} catch (Exception e) {
			Log.error("Exception on getListByDate.", e);
			throw new RuntimeException("Exception Performing getListByDate", e);
		}
		return messages;
	}


	/**
	 * フォルダ内のアイテムを列挙する。
	 * @param dest search folder
	 * @param itemList items
	 * @return message list
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws HandleException
	 */
	protected List<? extends ItemType> getList(ISearchDestination dest, List<String> itemList)
		throws NullPointerException, ServerDown, HandleException {
		// Same preconditions as getListByDate: null itemList returns null, and an unset userID,
		// password, endpoint or domain throws NullPointerException.
		if(itemList == null)
			return null;
		if(userID == null)
			throw new NullPointerException("set userID first");
		if(password == null)
			throw new NullPointerException("set password first");
		if(endPointUri == null)
			throw new NullPointerException("set serverAddress first");
		if(domain == null)
			throw new NullPointerException("set domain first");

		FindItemType fit;
		FindItemResponseType findItemResponse;
		FindItemResponseMessageType findResponse;
		JAXBElement jaxResponse;
		Holder responseHolder;
		ResponseMessageType response;
		ExchangeServicePortType proxy;


		fit = new FindItemType();
		NonEmptyArrayOfPathsToElementType props = ExchEWSTranslator.createAdditionalProperties(UnindexedFieldURIType.ITEM_ITEM_CLASS);
		ItemResponseShapeType irst = new ItemResponseShapeType();
		irst.setAdditionalProperties(props );
		irst.setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);

		// No restriction is set, so every item directly in the folder is listed, whatever its date
		// or class.
		fit.setItemShape(irst);

		NonEmptyArrayOfBaseFolderIdsType folderIds = getEWSParamFolderIDs(dest);
		fit.setParentFolderIds(folderIds );
		fit.setTraversal(ItemQueryTraversalType.SHALLOW);

		findItemResponse = new FindItemResponseType();

		responseHolder = new Holder(findItemResponse);

		List messages = new ArrayList();
		try {
			ExchangeServices service = new ExchangeServices();
			proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			proxy.findItem(fit, version, tzct, responseHolder, serverVersionHolder);
			List responses = null;
			responses = ((FindItemResponseType)responseHolder.value).getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()) {
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					// Always throws, with access-related codes turned into NoSuchRights.
					processResponseErrorCode(response);
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("findItem SUCCESS.");
					findResponse = (FindItemResponseMessageType)response;

					Iterator i = findResponse.getRootFolder().getItems().getItemOrMessageOrCalendarItem().iterator();
					while(i.hasNext()) {
						ItemType item = (ItemType)i.next();
						messages.add(item );
					}
				}
			}
			return messages;
		} catch (WebServiceException wse) {
			processWebServiceException(wse);
		} catch (NoSuchRights ne) {
			throw ne;
		} catch (Exception e) {
			Log.error("Exception on getList.", e);
			throw new RuntimeException("Exception Performing getList", e);
		}
		return messages;
	}
	/**
	 * 指定メッセージに添付されている添付ファイルを取り出す。
	 * 添付ありで添付情報が無い場合はダミーの添付を1件返す。
	 * 添付なしで添付情報が無い場合は空のリストを返す。
	 * @param msg target message
	 * @return List of AttachmentType
	 * @throws ServerDown
	 * @throws NoSuchRights
	 */
	protected List<AttachmentType> getAttachments(ItemType msg) throws ServerDown, NoSuchRights {
		AttachmentType dummy;
		AttachmentResponseShapeType arst;
		GetAttachmentResponseType atRes;
		GetAttachmentType req;
		// A null message gives null, not an empty list.
		if(msg == null)
			return null;
		List rc = new ArrayList();

		// When the item reports attachments but carries no attachment list, one placeholder
		// FileAttachmentType named "dummy attachment" is returned without any server call.
		if(msg.isHasAttachments()){
			if(msg.getAttachments() == null){
				dummy = new FileAttachmentType();
				dummy.setName("dummy attachment");
				rc.add(dummy);
				return rc;
			}
		}
		// With no attachment list and no attachment flag, the result is an empty list, again
		// without a server call.
		if(msg.getAttachments() == null)
			return rc;
		req = new GetAttachmentType();
		// All attachment ids of the item go into one GetAttachment request, and the attachments of
		// every success message are appended in order.
		req.setAttachmentIds(ExchEWSTranslator.createAttachIdList(msg.getAttachments().getItemAttachmentOrFileAttachment()));
		arst = new AttachmentResponseShapeType();
		// The same includeMimeContent flag that shapes item fetches also decides whether MIME
		// content comes back for attachments.
		arst.setIncludeMimeContent(includeMimeContent);
		req.setAttachmentShape(arst);
		Holder responseHolder = new Holder();
		try {
			JAXBElement jaxResponse;
			ResponseMessageType response;
			ExchangeServices service = new ExchangeServices();
			ExchangeServicePortType proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);

			proxy.getAttachment(req, version, tzct, responseHolder, serverVersionHolder);

			List responses = null;
			atRes = (GetAttachmentResponseType)responseHolder.value;
			responses = atRes.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()) {
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					throw new HandleException("Exchange Server returns Error: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("getAttachment SUCCESS.");
					AttachmentInfoResponseMessageType attResponse = (AttachmentInfoResponseMessageType)response;
					rc.addAll(attResponse.getAttachments().getItemAttachmentOrFileAttachment());
				}
			}
			return rc;
		} catch (WebServiceException wse) {
			processWebServiceException(wse);
		} catch (Exception e) {
			Log.error("Exception on getAttachments.", e);
			throw new RuntimeException("Exception Performing getAttachments", e);
		}
		return rc;
	}
	/**
	 * 指定ＩＤのアイテムを削除する
	 * @param iit
	 * @return
	 * @throws ServerDown
	 * @throws NoSuchRights
	 * @throws IncorrectData
	 */
	protected ItemIdType deleteItem(ItemIdType iit) throws ServerDown, NoSuchRights, IncorrectData {
		DeleteItemType dit;
		DeleteItemResponseType diRes;

		dit = new DeleteItemType();
		NonEmptyArrayOfBaseItemIdsType value = new NonEmptyArrayOfBaseItemIdsType();
		value.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(iit);
		dit.setItemIds(value);
		// MoveToDeletedItems moves the item to the Deleted Items folder rather than removing it
		// permanently.
		dit.setDeleteType(DisposalType.MOVE_TO_DELETED_ITEMS);
		// For a recurring task, all of its occurrences are affected.
		dit.setAffectedTaskOccurrences(AffectedTaskOccurrencesType.ALL_OCCURRENCES);
		// sendMailPolicy is null unless a subclass sets it; then no meeting-cancellation setting
		// goes out with the request.
		dit.setSendMeetingCancellations(sendMailPolicy);
		Holder responseHolder = new Holder();
		try {
			JAXBElement jaxResponse;
			ResponseMessageType response;
			ExchangeServices service = new ExchangeServices();
			ExchangeServicePortType proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			proxy.deleteItem(dit, version, responseHolder, serverVersionHolder);
			List responses = null;
			diRes = (DeleteItemResponseType)responseHolder.value;
			responses = diRes.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()){
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.warn("Delete Item Response Error: " + response.getMessageText());
					throw new HandleException("Exchange Server returns Error: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.warn("Delete Item Response Warning: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("deleteItem SUCCESS.");
					// Returns the given id at the first SUCCESS; a reply with only WARNING
					// messages falls through to the null return below.
					return iit;
				}
			}
		} catch (javax.xml.ws.WebServiceException wse) {
			processWebServiceException(wse);
		} catch (IncorrectData icd) {
			throw icd;
		} catch (Exception e) {
			Log.error("Exception on deleteItem.", e);
			throw new RuntimeException("Exception Performing deleteItem", e);
		}
		return null;
	}

	/**
	 * 変換指定に従って指定アイテムのフィールドを更新する。
	 * @param id 対象のアイテムのEWSID
	 * @param itemMap 変換指定テーブル
	 * @throws ServerDown
	 * @throws NoSuchRights
	 */
	protected void updateItem(ItemIdType id, UpdateItemMap itemMap) throws ServerDown, NoSuchRights {
		UpdateItemResponseType uiRes;

		JAXBElement jaxResponse;
		UpdateItemType uit = new UpdateItemType();
		// AutoResolve lets the update go ahead when the change key in id is out of date, and
		// SaveOnly stores the changes without sending the item.
		uit.setConflictResolution(ConflictResolutionType.AUTO_RESOLVE);
		uit.setMessageDisposition(MessageDispositionType.SAVE_ONLY);

		uit.setItemChanges(buildItemChamgeArray(id, itemMap));
		try{
			// A failure in the hook is only logged; the update is still sent without those extra
			// properties.
			setAdditionalRequestProperties(uit);
		}catch(HandleException e){
			Log.error("failed to set Additional Request Properties.",e);
		}
		Holder responseHolder = new Holder();
		try {
			ResponseMessageType response;
			ExchangeServices service = new ExchangeServices();
			ExchangeServicePortType proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			proxy.updateItem(uit, version, tzct, responseHolder, serverVersionHolder);
			List responses = null;
			uiRes = (UpdateItemResponseType)responseHolder.value;
			responses = uiRes.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()){
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();

				if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("updateItem SUCCESS.");
					ItemInfoResponseMessageType mes = (ItemInfoResponseMessageType)response;
					List items = mes.getItems().getItemOrMessageOrCalendarItem();

					// Only the first returned item is logged, at trace level; nothing from the
					// response is handed back to the caller.
					Log.trace(items.get(0).toString());
				} else if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					throw new HandleException("Exchange Server returns Error: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				}
			}
		} catch (javax.xml.ws.WebServiceException wse) {
			processWebServiceException(wse);
		} catch (Exception e) {
			Log.error("Exception on updateItem.", e);
			throw new RuntimeException("Exception Performing updateItem", e);
		}
	}

	protected abstract TargetFolderIdType getTargetFolder();
	/**
	 * 変換指定をもとにitemChangeの配列をつくる。
	 * @param id
	 * @param fields
	 * @return
	 */
	protected NonEmptyArrayOfItemChangesType buildItemChamgeArray(ItemIdType id, UpdateItemMap fields){
		// Builds one ItemChange for id holding one SetItemField per map key, in the map's
		// iteration order. Example: a map with a subject key and a body key yields one change with
		// two SetItemField entries.
		NonEmptyArrayOfItemChangesType chgs= new NonEmptyArrayOfItemChangesType();
		List icl = chgs.getItemChange();
		ItemChangeType ict = new ItemChangeType();
		ict.setItemId(id);
		NonEmptyArrayOfItemChangeDescriptionsType upd = new NonEmptyArrayOfItemChangeDescriptionsType();
		List list = upd.getAppendToItemFieldOrSetItemFieldOrDeleteItemField();


		Iterator i = fields.keySet().iterator();
		while(i.hasNext()){
			UnindexedFieldURIType uri = (UnindexedFieldURIType) i.next();
			ItemType item = fields.get(uri);
			// The map value is an item whose property at uri holds the new value for that field.
			list.add(generateSetItemField(uri,item));
		}
		ict.setUpdates(upd);
		icl.add(ict );
		return chgs;
	}
	/**
	 * 指定されたＪＡＸＢ型フィールドＩＤに値（msg）を代入した変換指定を生成する。
	 *
	 * @param ftype
	 * @param msg
	 * @return
	 */
	protected SetItemFieldType generateSetItemField(UnindexedFieldURIType ftype, ItemType msg) {
		// The path names the field to replace, and the server reads the new value from msg at that
		// same property, so msg must have that property set.
		PathToUnindexedFieldType ufut = new PathToUnindexedFieldType();
		ufut.setFieldURI(ftype);
		@SuppressWarnings("static-access")
		JAXBElement elem = typesObjectFactory.createFieldURI(ufut);
		SetItemFieldType sift = new SetItemFieldType();
		sift.setPath(elem);
		sift.setItem(msg);
		return sift;
	}

	/**
	 * Empty hook that subclasses may override; updateItem and createItem call it before sending
	 * and only log a HandleException it throws.
	 */
	protected void setAdditionalRequestProperties(BaseRequestType item) throws HandleException{
	}
	/**
	 * 指定アイテムに添付ファイルを加える。
	 * 成功時はアイテムIDのチェンジキーを更新する。
	 *
	 * @param itemId item to add attachments
	 * @param src attach files
	 * @throws ServerDown
	 * @throws NoSuchRights
	 */
	protected void addAttach(ItemIdType itemId, AttachmentDTO[] src) throws ServerDown, NoSuchRights {

		NonEmptyArrayOfAttachmentsType atts;
		CreateAttachmentResponseType caRes;
		AttachmentInfoResponseMessageType response;
		JAXBElement jaxResponse;
		CreateAttachmentType cat;


		// ExchEWSTranslator turns the DTOs into the attachment array for one CreateAttachment
		// request on itemId.
		atts = ExchEWSTranslator.createArrayOfAttachmentsType(src);
		cat = new CreateAttachmentType();
		cat.setAttachments(atts);
		cat.setParentItemId(itemId);
		Holder responseHolder = new Holder();
		try {
			ExchangeServices service = new ExchangeServices();
			ExchangeServicePortType proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			proxy.createAttachment(cat, version, tzct, responseHolder, serverVersionHolder);
			List responses = null;
			caRes = (CreateAttachmentResponseType)responseHolder.value;
			responses = caRes.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()){
				jaxResponse = (JAXBElement)b.next();
				// Every response message is cast straight to the attachment-info type, which
				// carries the created attachments.
				response = (AttachmentInfoResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					String key;
					Log.debug("createAttachment SUCCESS.");
					// Adding an attachment changes the parent item's change key. The new key is
					// read from the first created attachment's root change key and written into
					// itemId, so later calls with the same ItemIdType, such as sendSavedMsg or
					// updateItem, carry the current key.
					AttachmentType attType = response.getAttachments().getItemAttachmentOrFileAttachment().get(0);
					key = attType.getAttachmentId().getRootItemChangeKey();
					itemId.setChangeKey(key);
				} else if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					throw new HandleException("Exchange Server returns Error: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				}
			}
		} catch (javax.xml.ws.WebServiceException wse) {
			processWebServiceException(wse);
		} catch (Exception e) {
			Log.error("Exception on createAttachment.", e);
			throw new RuntimeException("Exception Performing addAttach", e);
		}
		return;
	}
	/***
	 * アイテムを作成する
	 * @param dist
	 * @param msg
	 * @return
	 * @throws ServerDown
	 * @throws NoSuchRights
	 */
	protected ItemType createItem(DistinguishedFolderIdNameType dist, ItemType msg) throws ServerDown, NoSuchRights {

		CreateItemType cit;
		CreateItemResponseType ciRes;
		ItemInfoResponseMessageType mes;

		cit = new CreateItemType();
		// SaveOnly stores the item in the folder dist without sending it; sendSavedMsg can send it
		// later by the id returned here.
		cit.setMessageDisposition(MessageDispositionType.SAVE_ONLY);
		TargetFolderIdType target = new TargetFolderIdType();
		DistinguishedFolderIdType id = new DistinguishedFolderIdType();
		id.setId(dist);
		target.setDistinguishedFolderId(id);
		cit.setSavedItemFolderId(target);
		NonEmptyArrayOfAllItemsType ar = new NonEmptyArrayOfAllItemsType();
		// One item per request, so a success reply describes exactly this item.
		ar.getItemOrMessageOrCalendarItem().add(msg);
		cit.setItems(ar);

		try{
			// Hook failures are logged, and the item is still created without the extra
			// properties.
			setAdditionalRequestProperties(cit);
		}catch(HandleException e){
			Log.error("failed to set Additional Request Properties.",e);
		}
		Holder responseHolder = new Holder();
		ItemType rc = null;
		try {
			JAXBElement jaxResponse;
			ResponseMessageType response;
			ExchangeServices service = new ExchangeServices();
			ExchangeServicePortType proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			proxy.createItem(cit, version, tzct, responseHolder, serverVersionHolder);
			List responses = null;
			ciRes = (CreateItemResponseType)responseHolder.value;
			responses = ciRes.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()){
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();
				if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.debug("createItem SUCCESS.");
					mes = (ItemInfoResponseMessageType)response;
					List items = mes.getItems().getItemOrMessageOrCalendarItem();
					// rc is the first item of the success message, carrying the server-assigned id
					// and change key. If only WARNING messages arrive, rc stays null.
					rc = (ItemType)items.get(0);
				} else if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.debug("Exchange Server returns Error: " + response.getMessageText());
					throw new HandleException("Exchange Server returns Error: " + response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.debug("Exchange Server returns Warning: " + response.getMessageText());
				}
			}
		} catch (javax.xml.ws.WebServiceException wse) {
			processWebServiceException(wse);
		} catch (Exception e) {
			Log.error("Exception on createItem.", e);
			throw new RuntimeException("Exception Performing createItem", e);
		}
		return rc;
	}
	/**
	 * 指定ＩＤのアイテムを取得する。
	 *
	 * @param dest
	 * @param iit item id
	 * @return item
	 * @throws HandleException
	 */
	protected ItemType getItem(ISearchDestination dest, ItemIdType iit) throws HandleException {
		ItemType rc = null;

		GetItemType git = new GetItemType();
		// The request holds only the single id iit, so the first item of the success message is
		// the one asked for.
		git.setItemIds(ExchEWSTranslator.createItemIdList(iit));
		ItemResponseShapeType irst = new ItemResponseShapeType();
		irst.setBaseShape(DefaultShapeNamesType.ALL_PROPERTIES);
		irst.setIncludeMimeContent(this.includeMimeContent);
		// The body is requested as plain text rather than HTML; the MIME content, when included,
		// keeps the original form.
		irst.setBodyType(BodyTypeResponseType.TEXT);
		git.setItemShape(irst);
		GetItemResponseType giRes;


		Holder responseHolder = new Holder();
		ExchangeServicePortType proxy = null;
		try {
			JAXBElement jaxResponse;
			ResponseMessageType response;
			ExchangeServices service = new ExchangeServices();
			proxy = service.getExchangeServicePort();
			setEWSAuthParams(proxy);
			proxy.getItem(git, version, tzct, responseHolder, serverVersionHolder);

			List responses = null;
			giRes = (GetItemResponseType)responseHolder.value;
			responses = giRes.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
			Iterator b = responses.iterator();
			while(b.hasNext()){
				jaxResponse = (JAXBElement)b.next();
				response = (ResponseMessageType)jaxResponse.getValue();

				if (response.getResponseClass().equals(ResponseClassType.ERROR)) {
					Log.warn("Get Item Response Error: " +response.getMessageText());
					throw new HandleException("Exchange Server returns Error: " +response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.WARNING)) {
					Log.warn("Get Item Response Warning: " +response.getMessageText());
				} else if (response.getResponseClass().equals(ResponseClassType.SUCCESS)) {
					Log.info("getItem SUCCESS.");
					ItemInfoResponseMessageType res = (ItemInfoResponseMessageType)response;
					List items = res.getItems().getItemOrMessageOrCalendarItem();
					// When several SUCCESS messages arrive, rc ends up as the item of the last
					// one.
					rc = (ItemType)items.get(0);
				}
			}

		} catch (javax.xml.ws.WebServiceException wse) {
			processWebServiceException(wse);
		} catch (Exception e) {
			Log.error("Exception on getItem.", e);
			throw new RuntimeException("Exception Performing getItem", e);
		}
		return rc;
	}

	/* ここから getter/setter　*/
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
	/**
	 * エンドポイントURIを返す。
	 * @return
	 */
	public String getServerAddress() {
		// Returns the endpoint URI, not path or protocolPrefix.
		return this.endPointUri;
	}

	public String getUserID() {
		return userID;
	}
	protected void setUserID(String userID) {
			this.userID = userID;
	}

	protected void setAccountData(IAccountData acc) throws HandleException {
		// acc must be an ExchewsAccountData whose service info is an ExchewsServiceInfo; otherwise
		// these casts throw ClassCastException.
		ExchewsServiceInfo si = (ExchewsServiceInfo)acc.getServiceInfo();
		ExchewsAccountData eacc = (ExchewsAccountData) acc;

		setDomain(eacc.getDomain());
		setUserID(eacc.getUserID());
		setPassword(eacc.getPassword());
		// All four connection fields are set by this method; it has to run before any request
		// method, since the list and delete methods reject null fields.
		setEndPointUri(si);
	}
	/**
	 * アイテムＩＤを受けて削除
	 *
	 * @param oid
	 * @return
	 * @throws NullPointerException
	 * @throws ServerDown
	 * @throws NoSuchRights
	 * @throws IncorrectData
	 */
	protected int delete(IObjectIndex oid) throws NullPointerException, ServerDown, NoSuchRights, IncorrectData {
		if(userID == null)
			throw new NullPointerException("set userID first");
		if(password == null)
			throw new NullPointerException("set password first");
		if(endPointUri == null)
			throw new NullPointerException("set serverAddress first");
		if(domain == null)
			throw new NullPointerException("set domain first");

		// The result is always 0; success or failure of deleteItem shows only through its
		// exceptions.
		int code = 0;
		deleteItem((ItemIdType)oid.getIndex());
		return code;
	}
	/**
	 * 指定のフォルダ名でFolderIndexの入ったIRecordObjectを取り出す。
	 *
	 * @param folderName
	 * @return
	 */
	public IRecordObject getFolderIndexFromString(String folderName) throws IncorrectData{
		BasicRecordObject rc = new BasicRecordObject();
		// The folder name itself becomes the folder index; no server lookup happens here.
		rc.setOid(new ExchewsFolderIndex(folderName));
		HashMap h = new HashMap();
		// The field set maps the key "IFolderIndex" to the same index object given as the oid.
		h.put("IFolderIndex",rc.getOid());
		try {
			rc.setFieldSet(h);
		} catch (IllegalAccessException e) {
			Log.error("getFolderIndexFromString:error on setting IFolderIndex", e);
			// The reflection error is logged with its cause and turned into IncorrectData carrying
			// only a fixed message.
			throw new IncorrectData("getFolderIndexFromString:error on setting IFolderIndex");
		}
		return rc;
	}

	/**
	 * ＩＦｏｌｄｅｒＩｎｄｅｘからＦｏｌｄｅｒＭｅｔａｄａｔａを作り出す。
	 *
	 * @param idx
	 * @return
	 */
	protected FolderMetadata populateFolder(IFolderIndex idx) {
		FolderMetadata folder = new FolderMetadata();
		folder.setOid(idx);
		HashMap h = new HashMap();
		h.put("oid",idx);
		folder.setFieldSet(h);
		// The folder name is the index's text, so an index built from a name string gets that same
		// string back as its name.
		folder.setFolderName(idx.getIndex().toString() );
		return folder;
	}
	/**
	 * フォルダパスの入れ子Vectorからフォルダリストを作る。
	 * @param layer
	 * @param root
	 * @param src
	 * @return
	 * @throws HandleException
	 */
	protected ArrayList<FolderMetadata> populateFolderList(int layer, String root, Vector<?> src) throws HandleException{
		// A null or empty vector gives null rather than an empty list.
		if(src == null)
			return null;
		if(src.size() == 0)
			return null;
		FolderMetadata folder;
		Object o;
		Class c;
		Enumeration em = src.elements();
		ArrayList dst = new ArrayList();
		ArrayList<FolderMetadata> cfolders;
		String path = null;
		String sub = null;
		// The prefix has exactly layer dashes here, so the top level (layer 0) gets no prefix,
		// unlike getAllSubFolders.
		String layerStr = "";
		for(int i = 0; i < layer; i++)
			layerStr += "-";
		while(em.hasMoreElements()){
			try {
				o = em.nextElement();
				c = o.getClass();
				// Only String and Vector elements are handled; elements of any other class are
				// skipped.
				if(c.equals(Class.forName("java.lang.String"))){
					Log.debug("raw data of foldername:" + (String)o);
					folder = new FolderMetadata();
					path = (String)o;
					// The part of the path after root is kept with all slashes removed. Example:
					// root "/a" and path "/a/b/" give "b"; one level down, root "/a/b/" and path
					// "/a/b/c/" give "-c".
					sub = path.substring(path.indexOf(root)+root.length());
					Log.debug("substring:"+sub);
					IFolderIndex oid = new ExchewsFolderIndex(path);
					folder.setOid(oid );
					Log.debug("oid:"+(String)oid.getIndex() );
					HashMap h = new HashMap();
					h.put("oid",oid);
					folder.setFieldSet(h);
					Log.debug("layerStr:" + layerStr);
					folder.setFolderName(layerStr+sub.replaceAll("/", "" ));
					Log.debug("folderName:" + folder.getFolderName() );
					dst.add(folder );
				} else if(c.equals(Class.forName("java.util.Vector"))){
					// A nested Vector holds the children of the String just before it, whose path
					// becomes the root for that level, so a Vector must follow a String.
					cfolders = populateFolderList(layer+1,path,(Vector<?>)o);
					dst.addAll(cfolders );
				}
			} catch (ClassNotFoundException e) {
				throw new HandleException(e.getMessage());
			}

		}
		return dst;
	}


	/**
	 * サービス情報の生データからExchewsServiceInfoを作成して返す。
	 *
	 * @param storeID
	 * @param storeName
	 * @param serviceData サービス情報の生データ
	 * @return 完成品
	 * @throws Exception
	 */
	public IServiceInfo getServiceInfo(IStoreID storeID, String storeName, IServiceInfoRawData serviceData) throws Exception {
		HashMap h = serviceData.getFieldSet();
		ExchewsServiceInfo info = new ExchewsServiceInfo(storeID,storeName);
		// When both keys are present, "serverAddress" wins, since it is applied after "server".
		// Example: server=a and serverAddress=b gives b.
		String serverAddress = (String)h.get("server");
		if(serverAddress != null){
			info.setServerAddress(serverAddress);
		}
		String tmp = (String)h.get("serverAddress");
		if(tmp != null){
			info.setServerAddress(tmp);
		}
		tmp = (String)h.get("protocolPrefix");
		if(tmp != null){
			info.setProtocolPrefix(tmp);
		}
		// Both AD addresses are set even when their keys are absent, in which case they become
		// null.
		info.setAdAddress((String)h.get("adAddress"));
		info.setAdAddress2((String)h.get("standbyADAddress"));
		return info;
	}

	public SearchConditionCollection getDateSearchCondition(UnindexedFieldURIType dateField, Date date) throws HandleException {
		//		午前０時
		EWS_AND_SearchConditionCollection c = new EWS_AND_SearchConditionCollection();
		EWSSearchCondition cond;
		// Lower bound: the day of date at 00:00, with greater-or-equal.
		cond = new EWSSearchCondition(dateField,EWSSearchType.TYPE_DATE_0000, date, EWSSearchOperator.OP_BIG_EQUAL);
		c.add(cond);
//		午後１１時５９分
		cond = new EWSSearchCondition(dateField,EWSSearchType.TYPE_DATE_2359, date, EWSSearchOperator.OP_SMALL_EQUAL);
		c.add(cond);
		return c;
	}
	/** 次の検索で参照する他ユーザーのメールボックス（１回使ったらnull） */
	protected IObjectIndex idToSee =  null;
}
