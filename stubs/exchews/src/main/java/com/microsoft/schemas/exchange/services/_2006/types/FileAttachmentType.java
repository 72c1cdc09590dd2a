/*
 * Stand-in for the Exchange Web Services type FileAttachmentType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class FileAttachmentType extends AttachmentType {

	protected byte[] content;

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] value) {
		this.content = value;
	}
}
