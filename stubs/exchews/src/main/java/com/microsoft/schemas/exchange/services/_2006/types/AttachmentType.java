/*
 * Stand-in for the Exchange Web Services type AttachmentType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class AttachmentType {

	protected AttachmentIdType attachmentId;
	protected String name;

	public AttachmentIdType getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(AttachmentIdType value) {
		this.attachmentId = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
