/*
 * Stand-in for the Exchange Web Services type GetItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;

public class GetItemType extends BaseRequestType {

	protected ItemResponseShapeType itemShape;
	protected NonEmptyArrayOfBaseItemIdsType itemIds;

	public void setItemShape(ItemResponseShapeType value) {
		this.itemShape = value;
	}

	public NonEmptyArrayOfBaseItemIdsType getItemIds() {
		return itemIds;
	}

	public void setItemIds(NonEmptyArrayOfBaseItemIdsType value) {
		this.itemIds = value;
	}
}
