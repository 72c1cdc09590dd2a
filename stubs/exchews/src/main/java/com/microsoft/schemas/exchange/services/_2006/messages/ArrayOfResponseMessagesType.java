/*
 * Stand-in for the Exchange Web Services type ArrayOfResponseMessagesType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class ArrayOfResponseMessagesType {

	protected List<JAXBElement<? extends ResponseMessageType>> createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage;

	public List<JAXBElement<? extends ResponseMessageType>> getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() {
		if (createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage == null) {
			createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage = new ArrayList<JAXBElement<? extends ResponseMessageType>>();
		}
		return this.createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage;
	}
}
