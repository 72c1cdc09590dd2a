/*
 * Stand-in for the Exchange Web Services type UpdateItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.CalendarItemUpdateOperationType;
import com.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;

/**
 * Holds an update request's item changes, conflict mode, disposition and invitation setting;
 * unlike the generated class, the conflict and disposition modes have setters but no getters.
 */
public class UpdateItemType extends BaseRequestType {

	protected NonEmptyArrayOfItemChangesType itemChanges;
	protected ConflictResolutionType conflictResolution;
	protected MessageDispositionType messageDisposition;
	protected CalendarItemUpdateOperationType sendMeetingInvitationsOrCancellations;

	public NonEmptyArrayOfItemChangesType getItemChanges() {
		return itemChanges;
	}

	public void setItemChanges(NonEmptyArrayOfItemChangesType value) {
		this.itemChanges = value;
	}

	public void setConflictResolution(ConflictResolutionType value) {
		this.conflictResolution = value;
	}

	public void setMessageDisposition(MessageDispositionType value) {
		this.messageDisposition = value;
	}

	public CalendarItemUpdateOperationType getSendMeetingInvitationsOrCancellations() {
		return sendMeetingInvitationsOrCancellations;
	}

	public void setSendMeetingInvitationsOrCancellations(CalendarItemUpdateOperationType value) {
		this.sendMeetingInvitationsOrCancellations = value;
	}
}
