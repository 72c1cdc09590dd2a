/*
 * Stand-in for the Exchange Web Services type BaseFolderType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public abstract class BaseFolderType {

	protected FolderIdType folderId;
	protected String displayName;
	protected Integer childFolderCount;

	public FolderIdType getFolderId() {
		return folderId;
	}

	public void setFolderId(FolderIdType value) {
		this.folderId = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public Integer getChildFolderCount() {
		return childFolderCount;
	}

	public void setChildFolderCount(Integer value) {
		this.childFolderCount = value;
	}
}
