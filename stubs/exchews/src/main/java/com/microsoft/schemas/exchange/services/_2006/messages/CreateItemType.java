/*
 * Stand-in for the Exchange Web Services type CreateItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAllItemsType;
import com.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;

/**
 * Has no getter for messageDisposition, unlike the JAXB-generated class, so a disposition set here
 * cannot be read back.
 */
public class CreateItemType extends BaseRequestType {

	protected TargetFolderIdType savedItemFolderId;
	protected NonEmptyArrayOfAllItemsType items;
	protected MessageDispositionType messageDisposition;
	protected CalendarItemCreateOrDeleteOperationType sendMeetingInvitations;

	public TargetFolderIdType getSavedItemFolderId() {
		return savedItemFolderId;
	}

	public void setSavedItemFolderId(TargetFolderIdType value) {
		this.savedItemFolderId = value;
	}

	public NonEmptyArrayOfAllItemsType getItems() {
		return items;
	}

	public void setItems(NonEmptyArrayOfAllItemsType value) {
		this.items = value;
	}

	public void setMessageDisposition(MessageDispositionType value) {
		this.messageDisposition = value;
	}

	public CalendarItemCreateOrDeleteOperationType getSendMeetingInvitations() {
		return sendMeetingInvitations;
	}

	public void setSendMeetingInvitations(CalendarItemCreateOrDeleteOperationType value) {
		this.sendMeetingInvitations = value;
	}
}
