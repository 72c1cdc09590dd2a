/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfBaseFolderIdsType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfBaseFolderIdsType {

	protected List<BaseFolderIdType> folderIdOrDistinguishedFolderId;

	public List<BaseFolderIdType> getFolderIdOrDistinguishedFolderId() {
		if (folderIdOrDistinguishedFolderId == null) {
			folderIdOrDistinguishedFolderId = new ArrayList<BaseFolderIdType>();
		}
		return this.folderIdOrDistinguishedFolderId;
	}
}
