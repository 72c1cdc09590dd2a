/*
 * Stand-in for the Exchange Web Services type GetAttachmentType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.AttachmentResponseShapeType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfRequestAttachmentIdsType;

public class GetAttachmentType extends BaseRequestType {

	protected AttachmentResponseShapeType attachmentShape;
	protected NonEmptyArrayOfRequestAttachmentIdsType attachmentIds;

	public void setAttachmentShape(AttachmentResponseShapeType value) {
		this.attachmentShape = value;
	}

	public NonEmptyArrayOfRequestAttachmentIdsType getAttachmentIds() {
		return attachmentIds;
	}

	public void setAttachmentIds(NonEmptyArrayOfRequestAttachmentIdsType value) {
		this.attachmentIds = value;
	}
}
