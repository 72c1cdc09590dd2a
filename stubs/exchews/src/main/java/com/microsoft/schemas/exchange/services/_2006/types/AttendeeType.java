/*
 * Stand-in for the Exchange Web Services type AttendeeType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class AttendeeType {

	protected EmailAddressType mailbox;

	public EmailAddressType getMailbox() {
		return mailbox;
	}

	public void setMailbox(EmailAddressType value) {
		this.mailbox = value;
	}
}
