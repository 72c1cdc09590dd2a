/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfItemChangeDescriptionsType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfItemChangeDescriptionsType {

	protected List<ItemChangeDescriptionType> appendToItemFieldOrSetItemFieldOrDeleteItemField;

	public List<ItemChangeDescriptionType> getAppendToItemFieldOrSetItemFieldOrDeleteItemField() {
		if (appendToItemFieldOrSetItemFieldOrDeleteItemField == null) {
			appendToItemFieldOrSetItemFieldOrDeleteItemField = new ArrayList<ItemChangeDescriptionType>();
		}
		return this.appendToItemFieldOrSetItemFieldOrDeleteItemField;
	}
}
