/*
 * Stand-in for the Exchange Web Services type FindItemResponseMessageType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.FindItemParentType;

public class FindItemResponseMessageType extends ResponseMessageType {

	protected FindItemParentType rootFolder;

	public FindItemParentType getRootFolder() {
		return rootFolder;
	}

	public void setRootFolder(FindItemParentType value) {
		this.rootFolder = value;
	}
}
