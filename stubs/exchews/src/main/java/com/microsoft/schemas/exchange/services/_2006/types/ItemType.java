/*
 * Stand-in for the Exchange Web Services type ItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.datatype.XMLGregorianCalendar;

public class ItemType {

	protected ItemIdType itemId;
	protected String itemClass;
	protected String subject;
	protected BodyType body;
	protected NonEmptyArrayOfAttachmentsType attachments;
	protected XMLGregorianCalendar dateTimeCreated;
	protected Boolean hasAttachments;
	protected String lastModifiedName;

	public ItemIdType getItemId() {
		return itemId;
	}

	public void setItemId(ItemIdType value) {
		this.itemId = value;
	}

	public String getItemClass() {
		return itemClass;
	}

	public void setItemClass(String value) {
		this.itemClass = value;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public BodyType getBody() {
		return body;
	}

	public void setBody(BodyType value) {
		this.body = value;
	}

	public NonEmptyArrayOfAttachmentsType getAttachments() {
		return attachments;
	}

	public void setAttachments(NonEmptyArrayOfAttachmentsType value) {
		this.attachments = value;
	}

	public XMLGregorianCalendar getDateTimeCreated() {
		return dateTimeCreated;
	}

	public void setDateTimeCreated(XMLGregorianCalendar value) {
		this.dateTimeCreated = value;
	}

	public Boolean isHasAttachments() {
		return hasAttachments;
	}

	public void setHasAttachments(Boolean value) {
		this.hasAttachments = value;
	}

	public String getLastModifiedName() {
		return lastModifiedName;
	}
}
