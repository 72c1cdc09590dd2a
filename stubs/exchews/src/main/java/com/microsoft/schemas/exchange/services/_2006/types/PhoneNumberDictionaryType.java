/*
 * Stand-in for the Exchange Web Services type PhoneNumberDictionaryType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberDictionaryType {

	protected List<PhoneNumberDictionaryEntryType> entry;

	public List<PhoneNumberDictionaryEntryType> getEntry() {
		if (entry == null) {
			entry = new ArrayList<PhoneNumberDictionaryEntryType>();
		}
		return this.entry;
	}
}
