/*
 * Stand-in for the Exchange Web Services type ItemInfoResponseMessageType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ArrayOfRealItemsType;

public class ItemInfoResponseMessageType extends ResponseMessageType {

	protected ArrayOfRealItemsType items;

	public ArrayOfRealItemsType getItems() {
		return items;
	}

	public void setItems(ArrayOfRealItemsType value) {
		this.items = value;
	}
}
