/*
 * Stand-in for an Exchange server answering Exchange Web Services: a plain in-memory Exchange
 * behind ExchangeServicePortType (and BindingProvider, whose request context carries the login).
 * Every port shares one backend of mailboxes, folders, items and attachments; the static
 * methods at the end let a test reset it, put data in, make a folder unreachable and look at
 * what the connector left.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.AndType;
import com.microsoft.schemas.exchange.services._2006.types.ArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.ArrayOfFoldersType;
import com.microsoft.schemas.exchange.services._2006.types.ArrayOfRealItemsType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarViewType;
import com.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.microsoft.schemas.exchange.services._2006.types.ContainsExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.FindFolderParentType;
import com.microsoft.schemas.exchange.services._2006.types.FindItemParentType;
import com.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.FolderType;
import com.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.microsoft.schemas.exchange.services._2006.types.IsGreaterThanOrEqualToType;
import com.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.MultipleOperandBooleanExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;
import com.microsoft.schemas.exchange.services._2006.types.OrType;
import com.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.microsoft.schemas.exchange.services._2006.types.TimeZoneContextType;
import com.microsoft.schemas.exchange.services._2006.types.TwoOperandExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;

/**
 * Answers Exchange Web Services calls from static maps that every instance shares. Each operation
 * holds the class lock, checks the user name and password from the request context and returns one
 * response message per requested id. Unlike an Exchange server, it keeps mail only in memory and
 * never delivers anything. Unlike a JAX-WS proxy, it has no binding or endpoint reference, so
 * those getters give null.
 */
public class InMemoryExchange implements ExchangeServicePortType, BindingProvider {

	private static final QName MESSAGE = new QName("http://schemas.microsoft.com/exchange/services/2006/messages", "ResponseMessage");

	/** a folder of one mailbox */
	private static class Folder {
		final String id;
		final String name;
		final String mailbox;
		final List<Folder> children = new ArrayList<Folder>();
		final List<ItemType> items = new ArrayList<ItemType>();

		Folder(String id, String name, String mailbox) {
			this.id = id;
			this.name = name;
			this.mailbox = mailbox;
		}
	}

	/* the backend shared by every port */
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final Map<String, Map<DistinguishedFolderIdNameType, Folder>> mailboxes = new HashMap<String, Map<DistinguishedFolderIdNameType, Folder>>();
	private static final Map<String, Folder> folders = new HashMap<String, Folder>();
	private static final Map<String, ItemType> items = new LinkedHashMap<String, ItemType>();
	private static final Map<String, Folder> itemFolders = new HashMap<String, Folder>();
	private static final Map<String, AttachmentType> attachments = new HashMap<String, AttachmentType>();
	private static final List<Object> meetingNotices = new ArrayList<Object>();
	private static final Set<String> unavailable = new HashSet<String>();
	private static int sequence = 0;

	private final Map<String, Object> requestContext = new HashMap<String, Object>();
	private final Map<String, Object> responseContext = new HashMap<String, Object>();

	// ---------------------------------------------------------------- BindingProvider

	public Map<String, Object> getRequestContext() {
		return requestContext;
	}

	public Map<String, Object> getResponseContext() {
		return responseContext;
	}

	public Binding getBinding() {
		return null;
	}

	public EndpointReference getEndpointReference() {
		return null;
	}

	public <T extends EndpointReference> T getEndpointReference(Class<T> clazz) {
		return null;
	}

	// ---------------------------------------------------------------- operations

	public void sendItem(SendItemType request, RequestServerVersion version,
			Holder<SendItemResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			login(serverVersion);
			SendItemResponseType res = new SendItemResponseType();
			// Each item is only looked up and reported as sent; unlike Exchange, nothing is
			// delivered, copied to Sent Items or removed from its folder.
			for (BaseItemIdType id : request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId()) {
				ResponseMessageType m = new ResponseMessageType();
				if (findItem((ItemIdType) id, m) != null) {
					m.setResponseClass(ResponseClassType.SUCCESS);
				}
				add(res, m);
			}
			response.value = res;
		}
	}

	public void deleteItem(DeleteItemType request, RequestServerVersion version,
			Holder<DeleteItemResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			login(serverVersion);
			// The meeting-cancellation choice is only recorded for tests; no cancellation mail
			// goes out.
			meetingNotices.add(request.getSendMeetingCancellations());
			DeleteItemResponseType res = new DeleteItemResponseType();
			for (BaseItemIdType id : request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId()) {
				ResponseMessageType m = new ResponseMessageType();
				ItemType item = findItem((ItemIdType) id, m);
				if (item != null) {
					Folder from = itemFolders.get(item.getItemId().getId());
					from.items.remove(item);
					// Every deleted item moves to the Deleted Items folder of its mailbox because
					// the request's delete type is not read, so a hard delete, which Exchange
					// carries out by removing the item, still keeps it here.
					Folder to = mailboxes.get(from.mailbox).get(DistinguishedFolderIdNameType.DELETEDITEMS);
					to.items.add(item);
					itemFolders.put(item.getItemId().getId(), to);
					m.setResponseClass(ResponseClassType.SUCCESS);
				}
				add(res, m);
			}
			response.value = res;
		}
	}

	public void findItem(FindItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<FindItemResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			String user = login(serverVersion);
			FindItemResponseType res = new FindItemResponseType();
			for (BaseFolderIdType id : request.getParentFolderIds().getFolderIdOrDistinguishedFolderId()) {
				FindItemResponseMessageType m = new FindItemResponseMessageType();
				Folder folder = findFolder(user, id, m);
				if (folder != null) {
					ArrayOfRealItemsType found = new ArrayOfRealItemsType();
					// Matches are the stored item objects themselves, with no item shape or paging
					// applied, so a caller that changes a returned item changes the backend too.
					for (ItemType item : folder.items) {
						if (request.getCalendarView() != null) {
							if (inView(item, request.getCalendarView())) {
								found.getItemOrMessageOrCalendarItem().add(item);
							}
						} else if (request.getRestriction() == null
								|| matches(item, request.getRestriction().getSearchExpression().getValue())) {
							found.getItemOrMessageOrCalendarItem().add(item);
						}
					}
					FindItemParentType root = new FindItemParentType();
					root.setItems(found);
					m.setRootFolder(root);
					m.setResponseClass(ResponseClassType.SUCCESS);
				}
				add(res, m);
			}
			response.value = res;
		}
	}

	public void findFolder(FindFolderType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<FindFolderResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			String user = login(serverVersion);
			FindFolderResponseType res = new FindFolderResponseType();
			for (BaseFolderIdType id : request.getParentFolderIds().getFolderIdOrDistinguishedFolderId()) {
				FindFolderResponseMessageType m = new FindFolderResponseMessageType();
				Folder parent = findFolder(user, id, m);
				if (parent != null) {
					int from = 0;
					int max = Integer.MAX_VALUE;
					IndexedPageViewType page = request.getIndexedPageFolderView();
					if (page != null) {
						from = page.getOffset();
						if (page.getMaxEntriesReturned() != null) {
							max = page.getMaxEntriesReturned();
						}
					}
					ArrayOfFoldersType found = new ArrayOfFoldersType();
					// Only the direct children are listed, whatever traversal the request sets,
					// where Exchange's deep traversal would include all descendants; the root
					// carries no paging totals, and an offset past the last child gives an empty
					// list.
					for (int i = from; i < parent.children.size() && found.getFolderOrCalendarFolderOrContactsFolder().size() < max; i++) {
						Folder child = parent.children.get(i);
						FolderType f = new FolderType();
						FolderIdType fid = new FolderIdType();
						fid.setId(child.id);
						f.setFolderId(fid);
						f.setDisplayName(child.name);
						f.setChildFolderCount(child.children.size());
						found.getFolderOrCalendarFolderOrContactsFolder().add(f);
					}
					FindFolderParentType root = new FindFolderParentType();
					root.setFolders(found);
					m.setRootFolder(root);
					m.setResponseClass(ResponseClassType.SUCCESS);
				}
				add(res, m);
			}
			response.value = res;
		}
	}

	public void getItem(GetItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<GetItemResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			login(serverVersion);
			GetItemResponseType res = new GetItemResponseType();
			for (BaseItemIdType id : request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId()) {
				ItemInfoResponseMessageType m = new ItemInfoResponseMessageType();
				ItemType item = findItem((ItemIdType) id, m);
				if (item != null) {
					m.setItems(new ArrayOfRealItemsType());
					m.getItems().getItemOrMessageOrCalendarItem().add(item);
					m.setResponseClass(ResponseClassType.SUCCESS);
				}
				add(res, m);
			}
			response.value = res;
		}
	}

	public void createItem(CreateItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<CreateItemResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			String user = login(serverVersion);
			meetingNotices.add(request.getSendMeetingInvitations());
			CreateItemResponseType res = new CreateItemResponseType();
			ItemInfoResponseMessageType m = new ItemInfoResponseMessageType();
			Folder folder = findFolder(user, request.getSavedItemFolderId().getDistinguishedFolderId(), m);
			if (folder != null) {
				m.setItems(new ArrayOfRealItemsType());
				for (ItemType item : request.getItems().getItemOrMessageOrCalendarItem()) {
					store(folder, item);
					ItemType created = new ItemType();
					created.setItemId(copyOf(item.getItemId()));
					m.getItems().getItemOrMessageOrCalendarItem().add(created);
				}
				m.setResponseClass(ResponseClassType.SUCCESS);
			}
			add(res, m);
			response.value = res;
		}
	}

	public void updateItem(UpdateItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<UpdateItemResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			login(serverVersion);
			meetingNotices.add(request.getSendMeetingInvitationsOrCancellations());
			UpdateItemResponseType res = new UpdateItemResponseType();
			for (ItemChangeType change : request.getItemChanges().getItemChange()) {
				ItemInfoResponseMessageType m = new ItemInfoResponseMessageType();
				ItemType item = findItem(change.getItemId(), m);
				if (item != null) {
					for (ItemChangeDescriptionType d : change.getUpdates().getAppendToItemFieldOrSetItemFieldOrDeleteItemField()) {
						if (d instanceof SetItemFieldType) {
							// Only SetItemField changes are applied and append and delete field
							// changes are passed over; a field that setField does not know throws
							// a WebServiceException instead of giving an error response message as
							// Exchange does.
							setField(item, fieldOf(d.getPath()), ((SetItemFieldType) d).getItem());
						}
					}
					item.getItemId().setChangeKey(nextKey());
					ItemType updated = new ItemType();
					updated.setItemId(copyOf(item.getItemId()));
					m.setItems(new ArrayOfRealItemsType());
					m.getItems().getItemOrMessageOrCalendarItem().add(updated);
					m.setResponseClass(ResponseClassType.SUCCESS);
				}
				add(res, m);
			}
			response.value = res;
		}
	}

	public void getAttachment(GetAttachmentType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<GetAttachmentResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			login(serverVersion);
			GetAttachmentResponseType res = new GetAttachmentResponseType();
			for (RequestAttachmentIdType id : request.getAttachmentIds().getAttachmentId()) {
				AttachmentInfoResponseMessageType m = new AttachmentInfoResponseMessageType();
				AttachmentType att = attachments.get(id.getId());
				if (att == null) {
					error(m, "ErrorAttachmentNotFound");
				} else {
					m.setAttachments(new ArrayOfAttachmentsType());
					m.getAttachments().getItemAttachmentOrFileAttachment().add(att);
					m.setResponseClass(ResponseClassType.SUCCESS);
				}
				add(res, m);
			}
			response.value = res;
		}
	}

	public void createAttachment(CreateAttachmentType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<CreateAttachmentResponseType> response, Holder<ServerVersionInfo> serverVersion) {
		synchronized (InMemoryExchange.class) {
			login(serverVersion);
			CreateAttachmentResponseType res = new CreateAttachmentResponseType();
			AttachmentInfoResponseMessageType m = new AttachmentInfoResponseMessageType();
			ItemType item = findItem(request.getParentItemId(), m);
			if (item != null) {
				if (item.getAttachments() == null) {
					item.setAttachments(new NonEmptyArrayOfAttachmentsType());
				}
				for (AttachmentType att : request.getAttachments().getItemAttachmentOrFileAttachment()) {
					item.getAttachments().getItemAttachmentOrFileAttachment().add(att);
					storeAttachment(item, att);
				}
				item.setHasAttachments(true);
				item.getItemId().setChangeKey(nextKey());
				m.setAttachments(new ArrayOfAttachmentsType());
				for (AttachmentType att : request.getAttachments().getItemAttachmentOrFileAttachment()) {
					att.getAttachmentId().setRootItemChangeKey(item.getItemId().getChangeKey());
					m.getAttachments().getItemAttachmentOrFileAttachment().add(att);
				}
				m.setResponseClass(ResponseClassType.SUCCESS);
			}
			add(res, m);
			response.value = res;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** checks the login set in the request context; returns the mailbox address of the user */
	private String login(Holder<ServerVersionInfo> serverVersion) {
		String user = (String) requestContext.get(USERNAME_PROPERTY);
		String password = (String) requestContext.get(PASSWORD_PROPERTY);
		if (user == null || password == null || !password.equals(passwords.get(user))) {
			throw new WebServiceException("The server sent HTTP status code 401: Unauthorized");
		}
		ServerVersionInfo info = new ServerVersionInfo();
		// The server version is always reported as Exchange2007_SP1, whatever version the request
		// names.
		info.setVersion("Exchange2007_SP1");
		serverVersion.value = info;
		return user;
	}

	private static void add(BaseResponseMessageType res, ResponseMessageType m) {
		if (res.getResponseMessages() == null) {
			res.setResponseMessages(new ArrayOfResponseMessagesType());
		}
		res.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()
				.add(new JAXBElement<ResponseMessageType>(MESSAGE, ResponseMessageType.class, m));
	}

	private static void error(ResponseMessageType m, String code) {
		m.setResponseClass(ResponseClassType.ERROR);
		m.setResponseCode(code);
		m.setMessageText(code);
	}

	private static Folder findFolder(String user, BaseFolderIdType id, ResponseMessageType m) {
		Folder folder = null;
		if (id instanceof DistinguishedFolderIdType) {
			DistinguishedFolderIdType did = (DistinguishedFolderIdType) id;
			String owner = did.getMailbox() != null ? did.getMailbox().getEmailAddress() : user;
			Map<DistinguishedFolderIdNameType, Folder> mailbox = mailboxes.get(owner);
			if (mailbox == null) {
				error(m, "ErrorNonExistentMailbox");
				return null;
			}
			folder = mailbox.get(did.getId());
		} else if (id instanceof FolderIdType) {
			folder = folders.get(((FolderIdType) id).getId());
		}
		if (folder == null) {
			error(m, "ErrorFolderNotFound");
		} else if (unavailable.contains(folder.id)) {
			error(m, "ErrorMailboxStoreUnavailable");
			return null;
		}
		return folder;
	}

	private static ItemType findItem(ItemIdType id, ResponseMessageType m) {
		ItemType item = id == null ? null : items.get(id.getId());
		if (item == null) {
			error(m, "ErrorItemNotFound");
		}
		return item;
	}

	private static ItemIdType copyOf(ItemIdType id) {
		ItemIdType copy = new ItemIdType();
		copy.setId(id.getId());
		copy.setChangeKey(id.getChangeKey());
		return copy;
	}

	private static String nextKey() {
		return "CK" + (++sequence);
	}

	private static void store(Folder folder, ItemType item) {
		ItemIdType id = new ItemIdType();
		id.setId("ITEM" + (++sequence));
		id.setChangeKey(nextKey());
		item.setItemId(id);
		if (item.getDateTimeCreated() == null) {
			item.setDateTimeCreated(xml(System.currentTimeMillis()));
		}
		boolean has = item.getAttachments() != null && !item.getAttachments().getItemAttachmentOrFileAttachment().isEmpty();
		item.setHasAttachments(has);
		if (has) {
			for (AttachmentType att : item.getAttachments().getItemAttachmentOrFileAttachment()) {
				storeAttachment(item, att);
			}
		}
		folder.items.add(item);
		items.put(id.getId(), item);
		itemFolders.put(id.getId(), folder);
	}

	private static void storeAttachment(ItemType item, AttachmentType att) {
		AttachmentIdType aid = new AttachmentIdType();
		aid.setId("ATT" + (++sequence));
		aid.setRootItemId(item.getItemId().getId());
		att.setAttachmentId(aid);
		attachments.put(aid.getId(), att);
	}

	private static XMLGregorianCalendar xml(long millis) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTimeInMillis(millis);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static long millis(XMLGregorianCalendar c) {
		return c.toGregorianCalendar().getTimeInMillis();
	}

	private static boolean inView(ItemType item, CalendarViewType view) {
		if (!(item instanceof CalendarItemType)) {
			return false;
		}
		CalendarItemType cal = (CalendarItemType) item;
		return millis(cal.getStart()) < millis(view.getEndDate()) && millis(cal.getEnd()) > millis(view.getStartDate());
	}

	private static UnindexedFieldURIType fieldOf(JAXBElement<? extends BasePathToElementType> path) {
		return ((PathToUnindexedFieldType) path.getValue()).getFieldURI();
	}

	/** the value of a field of an item, or null if the item has no such field */
	private static Object valueOf(ItemType item, UnindexedFieldURIType field) {
		CalendarItemType cal = item instanceof CalendarItemType ? (CalendarItemType) item : null;
		ContactItemType contact = item instanceof ContactItemType ? (ContactItemType) item : null;
		switch (field) {
		case ITEM_ITEM_CLASS:
			return item.getItemClass();
		case ITEM_DATE_TIME_CREATED:
			return item.getDateTimeCreated();
		case ITEM_SUBJECT:
			return item.getSubject();
		case ITEM_BODY:
			return item.getBody() == null ? null : item.getBody().getValue();
		case CALENDAR_START:
			return cal == null ? null : cal.getStart();
		case CALENDAR_END:
			return cal == null ? null : cal.getEnd();
		case CALENDAR_LOCATION:
			return cal == null ? null : cal.getLocation();
		case CONTACTS_DISPLAY_NAME:
			return contact == null ? null : contact.getDisplayName();
		case CONTACTS_SURNAME:
			return contact == null ? null : contact.getSurname();
		case CONTACTS_GIVEN_NAME:
			return contact == null ? null : contact.getGivenName();
		default:
			return null;
		}
	}

	private static void setField(ItemType item, UnindexedFieldURIType field, ItemType src) {
		switch (field) {
		case ITEM_SUBJECT:
			item.setSubject(src.getSubject());
			break;
		case ITEM_BODY:
			item.setBody(src.getBody());
			break;
		case CALENDAR_START:
			((CalendarItemType) item).setStart(((CalendarItemType) src).getStart());
			break;
		case CALENDAR_END:
			((CalendarItemType) item).setEnd(((CalendarItemType) src).getEnd());
			break;
		case CALENDAR_LOCATION:
			((CalendarItemType) item).setLocation(((CalendarItemType) src).getLocation());
			break;
		default:
			throw new WebServiceException("ErrorInvalidPropertySet: " + field);
		}
	}

	private static boolean matches(ItemType item, SearchExpressionType exp) {
		if (exp instanceof MultipleOperandBooleanExpressionType) {
			boolean and = exp instanceof AndType;
			for (JAXBElement<? extends SearchExpressionType> e : ((MultipleOperandBooleanExpressionType) exp).getSearchExpression()) {
				boolean hit = matches(item, e.getValue());
				if (and && !hit) {
					return false;
				}
				if (exp instanceof OrType && hit) {
					return true;
				}
			}
			return and;
		}
		if (exp instanceof ContainsExpressionType) {
			ContainsExpressionType c = (ContainsExpressionType) exp;
			Object v = valueOf(item, fieldOf(c.getPath()));
			// Contains is always a case-insensitive substring test here; the request's containment
			// mode and comparison are not read.
			return v != null && v.toString().toLowerCase().contains(c.getConstant().getValue().toLowerCase());
		}
		TwoOperandExpressionType t = (TwoOperandExpressionType) exp;
		Object v = valueOf(item, fieldOf(t.getPath()));
		if (v == null) {
			return false;
		}
		String constant = t.getFieldURIOrConstant().getConstant().getValue();
		int cmp;
		if (v instanceof XMLGregorianCalendar) {
			try {
				cmp = Long.compare(millis((XMLGregorianCalendar) v),
						millis(DatatypeFactory.newInstance().newXMLGregorianCalendar(constant)));
			} catch (Exception e) {
				throw new WebServiceException("ErrorInvalidValueForProperty: " + constant);
			}
		} else {
			// Values other than dates compare as strings, so a stored 10 sorts before a constant
			// 9, where Exchange compares typed values.
			cmp = v.toString().compareTo(constant);
		}
		if (t instanceof IsEqualToType) {
			return cmp == 0;
		}
		if (t instanceof IsGreaterThanOrEqualToType) {
			return cmp >= 0;
		}
		return cmp <= 0;
	}

	// ---------------------------------------------------------------- test hooks

	/** empties the backend */
	public static synchronized void reset() {
		passwords.clear();
		mailboxes.clear();
		folders.clear();
		items.clear();
		itemFolders.clear();
		attachments.clear();
		meetingNotices.clear();
		unavailable.clear();
	}

	/**
	 * Opens a mailbox for a login name (user@domain, also its address) with the distinguished
	 * folders under the message folder root.
	 */
	public static synchronized void addMailbox(String user, String password) {
		passwords.put(user, password);
		Map<DistinguishedFolderIdNameType, Folder> box = new HashMap<DistinguishedFolderIdNameType, Folder>();
		Folder root = newFolder(null, "Top of Information Store", user);
		box.put(DistinguishedFolderIdNameType.MSGFOLDERROOT, root);
		for (DistinguishedFolderIdNameType name : DistinguishedFolderIdNameType.values()) {
			if (name != DistinguishedFolderIdNameType.MSGFOLDERROOT) {
				box.put(name, newFolder(root, name.name().toLowerCase(), user));
			}
		}
		mailboxes.put(user, box);
	}

	/** id of a distinguished folder of a mailbox */
	public static synchronized String folderId(String user, DistinguishedFolderIdNameType name) {
		return mailboxes.get(user).get(name).id;
	}

	/** adds an ordinary folder under the given folder; returns its id */
	public static synchronized String addFolder(String parentId, String name) {
		Folder parent = folders.get(parentId);
		return newFolder(parent, name, parent.mailbox).id;
	}

	/** puts an item (with its attachments) into a distinguished folder of a mailbox */
	public static synchronized ItemIdType addItem(String user, DistinguishedFolderIdNameType name, ItemType item) {
		store(mailboxes.get(user).get(name), item);
		return copyOf(item.getItemId());
	}

	/** makes the server unable to reach a folder: every request on it answers ErrorMailboxStoreUnavailable */
	public static synchronized void makeUnavailable(String folderId) {
		unavailable.add(folderId);
	}

	/** the items now in a distinguished folder of a mailbox */
	public static synchronized List<ItemType> itemsIn(String user, DistinguishedFolderIdNameType name) {
		return new ArrayList<ItemType>(mailboxes.get(user).get(name).items);
	}

	/** the meeting-mail choices of the create, update and delete requests, oldest first */
	public static synchronized List<Object> meetingNotices() {
		return new ArrayList<Object>(meetingNotices);
	}

	private static Folder newFolder(Folder parent, String name, String mailbox) {
		Folder f = new Folder("FOLDER" + (++sequence), name, mailbox);
		folders.put(f.id, f);
		if (parent != null) {
			parent.children.add(f);
		}
		return f;
	}
}
