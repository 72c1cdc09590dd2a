/*
 * Stand-in for the Exchange Web Services type ItemChangeType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ItemChangeType {

	protected ItemIdType itemId;
	protected NonEmptyArrayOfItemChangeDescriptionsType updates;

	public ItemIdType getItemId() {
		return itemId;
	}

	public void setItemId(ItemIdType value) {
		this.itemId = value;
	}

	public NonEmptyArrayOfItemChangeDescriptionsType getUpdates() {
		return updates;
	}

	public void setUpdates(NonEmptyArrayOfItemChangeDescriptionsType value) {
		this.updates = value;
	}
}
