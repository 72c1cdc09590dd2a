/*
 * Stand-in for the Exchange Web Services type AttachmentIdType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class AttachmentIdType extends RequestAttachmentIdType {

	protected String rootItemId;
	protected String rootItemChangeKey;

	public void setRootItemId(String value) {
		this.rootItemId = value;
	}

	public String getRootItemChangeKey() {
		return rootItemChangeKey;
	}

	public void setRootItemChangeKey(String value) {
		this.rootItemChangeKey = value;
	}
}
