/*
 * Stand-in for the Exchange Web Services type FindItemParentType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class FindItemParentType {

	protected ArrayOfRealItemsType items;

	public ArrayOfRealItemsType getItems() {
		return items;
	}

	public void setItems(ArrayOfRealItemsType value) {
		this.items = value;
	}
}
