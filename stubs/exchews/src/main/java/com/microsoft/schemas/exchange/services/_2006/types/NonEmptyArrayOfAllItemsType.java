/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfAllItemsType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfAllItemsType {

	protected List<ItemType> itemOrMessageOrCalendarItem;

	public List<ItemType> getItemOrMessageOrCalendarItem() {
		if (itemOrMessageOrCalendarItem == null) {
			itemOrMessageOrCalendarItem = new ArrayList<ItemType>();
		}
		return this.itemOrMessageOrCalendarItem;
	}
}
