/*
 * Stand-in for the Exchange Web Services type AttachmentInfoResponseMessageType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ArrayOfAttachmentsType;

public class AttachmentInfoResponseMessageType extends ResponseMessageType {

	protected ArrayOfAttachmentsType attachments;

	public ArrayOfAttachmentsType getAttachments() {
		return attachments;
	}

	public void setAttachments(ArrayOfAttachmentsType value) {
		this.attachments = value;
	}
}
