/*
 * Stand-in for the Exchange Web Services type PhysicalAddressDictionaryType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class PhysicalAddressDictionaryType {

	protected List<PhysicalAddressDictionaryEntryType> entry;

	public List<PhysicalAddressDictionaryEntryType> getEntry() {
		if (entry == null) {
			entry = new ArrayList<PhysicalAddressDictionaryEntryType>();
		}
		return this.entry;
	}
}
