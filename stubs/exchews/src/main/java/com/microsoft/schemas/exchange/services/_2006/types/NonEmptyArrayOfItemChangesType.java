/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfItemChangesType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfItemChangesType {

	protected List<ItemChangeType> itemChange;

	public List<ItemChangeType> getItemChange() {
		if (itemChange == null) {
			itemChange = new ArrayList<ItemChangeType>();
		}
		return this.itemChange;
	}
}
