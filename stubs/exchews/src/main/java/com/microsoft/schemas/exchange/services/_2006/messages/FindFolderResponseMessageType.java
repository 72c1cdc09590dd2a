/*
 * Stand-in for the Exchange Web Services type FindFolderResponseMessageType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.FindFolderParentType;

public class FindFolderResponseMessageType extends ResponseMessageType {

	protected FindFolderParentType rootFolder;

	public FindFolderParentType getRootFolder() {
		return rootFolder;
	}

	public void setRootFolder(FindFolderParentType value) {
		this.rootFolder = value;
	}
}
