/*
 * Stand-in for the Exchange Web Services type DeleteItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemCreateOrDeleteOperationType;
import com.microsoft.schemas.exchange.services._2006.types.DisposalType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;

/**
 * Offers only setters for deleteType and affectedTaskOccurrences, unlike the JAXB-generated class,
 * so those values cannot be read back.
 */
public class DeleteItemType extends BaseRequestType {

	protected NonEmptyArrayOfBaseItemIdsType itemIds;
	protected DisposalType deleteType;
	protected CalendarItemCreateOrDeleteOperationType sendMeetingCancellations;
	protected AffectedTaskOccurrencesType affectedTaskOccurrences;

	public NonEmptyArrayOfBaseItemIdsType getItemIds() {
		return itemIds;
	}

	public void setItemIds(NonEmptyArrayOfBaseItemIdsType value) {
		this.itemIds = value;
	}

	public void setDeleteType(DisposalType value) {
		this.deleteType = value;
	}

	public CalendarItemCreateOrDeleteOperationType getSendMeetingCancellations() {
		return sendMeetingCancellations;
	}

	public void setSendMeetingCancellations(CalendarItemCreateOrDeleteOperationType value) {
		this.sendMeetingCancellations = value;
	}

	public void setAffectedTaskOccurrences(AffectedTaskOccurrencesType value) {
		this.affectedTaskOccurrences = value;
	}
}
