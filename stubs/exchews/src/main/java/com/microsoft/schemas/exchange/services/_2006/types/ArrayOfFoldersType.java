/*
 * Stand-in for the Exchange Web Services type ArrayOfFoldersType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfFoldersType {

	protected List<BaseFolderType> folderOrCalendarFolderOrContactsFolder;

	public List<BaseFolderType> getFolderOrCalendarFolderOrContactsFolder() {
		if (folderOrCalendarFolderOrContactsFolder == null) {
			folderOrCalendarFolderOrContactsFolder = new ArrayList<BaseFolderType>();
		}
		return this.folderOrCalendarFolderOrContactsFolder;
	}
}
