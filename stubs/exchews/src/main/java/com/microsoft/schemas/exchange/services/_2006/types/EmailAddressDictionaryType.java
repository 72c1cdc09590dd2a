/*
 * Stand-in for the Exchange Web Services type EmailAddressDictionaryType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class EmailAddressDictionaryType {

	protected List<EmailAddressDictionaryEntryType> entry;

	public List<EmailAddressDictionaryEntryType> getEntry() {
		if (entry == null) {
			entry = new ArrayList<EmailAddressDictionaryEntryType>();
		}
		return this.entry;
	}
}
