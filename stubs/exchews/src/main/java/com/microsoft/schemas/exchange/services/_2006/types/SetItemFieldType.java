/*
 * Stand-in for the Exchange Web Services type SetItemFieldType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class SetItemFieldType extends ItemChangeDescriptionType {

	protected ItemType item;

	public ItemType getItem() {
		return item;
	}

	public void setItem(ItemType value) {
		this.item = value;
	}
}
