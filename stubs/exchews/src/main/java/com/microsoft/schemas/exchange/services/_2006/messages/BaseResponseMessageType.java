/*
 * Stand-in for the Exchange Web Services type BaseResponseMessageType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

public class BaseResponseMessageType {

	protected ArrayOfResponseMessagesType responseMessages;

	public ArrayOfResponseMessagesType getResponseMessages() {
		return responseMessages;
	}

	public void setResponseMessages(ArrayOfResponseMessagesType value) {
		this.responseMessages = value;
	}
}
