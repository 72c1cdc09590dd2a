/*
 * Stand-in for the Exchange Web Services type DistinguishedFolderIdType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class DistinguishedFolderIdType extends BaseFolderIdType {

	protected DistinguishedFolderIdNameType id;
	protected EmailAddressType mailbox;

	public DistinguishedFolderIdNameType getId() {
		return id;
	}

	public void setId(DistinguishedFolderIdNameType value) {
		this.id = value;
	}

	public EmailAddressType getMailbox() {
		return mailbox;
	}

	public void setMailbox(EmailAddressType value) {
		this.mailbox = value;
	}
}
