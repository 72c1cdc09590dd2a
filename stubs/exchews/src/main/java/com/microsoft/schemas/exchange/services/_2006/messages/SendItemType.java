/*
 * Stand-in for the Exchange Web Services type SendItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.TargetFolderIdType;

public class SendItemType extends BaseRequestType {

	protected NonEmptyArrayOfBaseItemIdsType itemIds;
	protected TargetFolderIdType savedItemFolderId;
	protected boolean saveItemToFolder;

	public NonEmptyArrayOfBaseItemIdsType getItemIds() {
		return itemIds;
	}

	public void setItemIds(NonEmptyArrayOfBaseItemIdsType value) {
		this.itemIds = value;
	}

	public TargetFolderIdType getSavedItemFolderId() {
		return savedItemFolderId;
	}

	public void setSavedItemFolderId(TargetFolderIdType value) {
		this.savedItemFolderId = value;
	}

	public void setSaveItemToFolder(boolean value) {
		this.saveItemToFolder = value;
	}
}
