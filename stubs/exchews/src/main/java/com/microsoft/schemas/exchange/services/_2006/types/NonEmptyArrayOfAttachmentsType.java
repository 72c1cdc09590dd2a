/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfAttachmentsType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfAttachmentsType {

	protected List<AttachmentType> itemAttachmentOrFileAttachment;

	public List<AttachmentType> getItemAttachmentOrFileAttachment() {
		if (itemAttachmentOrFileAttachment == null) {
			itemAttachmentOrFileAttachment = new ArrayList<AttachmentType>();
		}
		return this.itemAttachmentOrFileAttachment;
	}
}
