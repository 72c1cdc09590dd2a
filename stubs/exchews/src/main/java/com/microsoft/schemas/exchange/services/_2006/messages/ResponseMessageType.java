/*
 * Stand-in for the Exchange Web Services type ResponseMessageType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;

public class ResponseMessageType {

	protected String messageText;
	protected String responseCode;
	protected ResponseClassType responseClass;

	public String getMessageText() {
		return messageText;
	}

	public void setMessageText(String value) {
		this.messageText = value;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String value) {
		this.responseCode = value;
	}

	public ResponseClassType getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(ResponseClassType value) {
		this.responseClass = value;
	}
}
