/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfRequestAttachmentIdsType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfRequestAttachmentIdsType {

	protected List<RequestAttachmentIdType> attachmentId;

	public List<RequestAttachmentIdType> getAttachmentId() {
		if (attachmentId == null) {
			attachmentId = new ArrayList<RequestAttachmentIdType>();
		}
		return this.attachmentId;
	}
}
