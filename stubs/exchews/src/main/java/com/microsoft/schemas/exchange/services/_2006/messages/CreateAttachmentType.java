/*
 * Stand-in for the Exchange Web Services type CreateAttachmentType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;

public class CreateAttachmentType extends BaseRequestType {

	protected ItemIdType parentItemId;
	protected NonEmptyArrayOfAttachmentsType attachments;

	public ItemIdType getParentItemId() {
		return parentItemId;
	}

	public void setParentItemId(ItemIdType value) {
		this.parentItemId = value;
	}

	public NonEmptyArrayOfAttachmentsType getAttachments() {
		return attachments;
	}

	public void setAttachments(NonEmptyArrayOfAttachmentsType value) {
		this.attachments = value;
	}
}
