/*
 * Stand-in for the Exchange Web Services type FindFolderParentType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class FindFolderParentType {

	protected ArrayOfFoldersType folders;

	public ArrayOfFoldersType getFolders() {
		return folders;
	}

	public void setFolders(ArrayOfFoldersType value) {
		this.folders = value;
	}
}
