/*
 * Stand-in for the Exchange Web Services type TargetFolderIdType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class TargetFolderIdType {

	protected DistinguishedFolderIdType distinguishedFolderId;

	public DistinguishedFolderIdType getDistinguishedFolderId() {
		return distinguishedFolderId;
	}

	public void setDistinguishedFolderId(DistinguishedFolderIdType value) {
		this.distinguishedFolderId = value;
	}
}
