/*
 * Stand-in for the Exchange Web Services type PhoneNumberDictionaryEntryType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class PhoneNumberDictionaryEntryType {

	protected String value;
	protected PhoneNumberKeyType key;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public PhoneNumberKeyType getKey() {
		return key;
	}

	public void setKey(PhoneNumberKeyType value) {
		this.key = value;
	}
}
