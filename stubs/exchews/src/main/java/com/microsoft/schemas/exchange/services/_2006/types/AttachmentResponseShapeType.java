/*
 * Stand-in for the Exchange Web Services type AttachmentResponseShapeType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class AttachmentResponseShapeType {

	protected Boolean includeMimeContent;

	public void setIncludeMimeContent(Boolean value) {
		this.includeMimeContent = value;
	}
}
