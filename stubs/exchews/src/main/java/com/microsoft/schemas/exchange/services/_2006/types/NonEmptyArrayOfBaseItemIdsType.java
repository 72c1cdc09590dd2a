/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfBaseItemIdsType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfBaseItemIdsType {

	protected List<BaseItemIdType> itemIdOrOccurrenceItemIdOrRecurringMasterItemId;

	public List<BaseItemIdType> getItemIdOrOccurrenceItemIdOrRecurringMasterItemId() {
		if (itemIdOrOccurrenceItemIdOrRecurringMasterItemId == null) {
			itemIdOrOccurrenceItemIdOrRecurringMasterItemId = new ArrayList<BaseItemIdType>();
		}
		return this.itemIdOrOccurrenceItemIdOrRecurringMasterItemId;
	}
}
