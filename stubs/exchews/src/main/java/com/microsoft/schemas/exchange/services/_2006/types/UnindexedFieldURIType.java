/*
 * Stand-in for the Exchange Web Services type UnindexedFieldURIType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum UnindexedFieldURIType {
	ITEM_ITEM_CLASS("item:ItemClass"), ITEM_DATE_TIME_CREATED("item:DateTimeCreated"), ITEM_SUBJECT("item:Subject"),
	ITEM_BODY("item:Body"), CALENDAR_START("calendar:Start"), CALENDAR_END("calendar:End"),
	CALENDAR_LOCATION("calendar:Location"), CONTACTS_DISPLAY_NAME("contacts:DisplayName"),
	CONTACTS_SURNAME("contacts:Surname"), CONTACTS_GIVEN_NAME("contacts:GivenName");

	/** the field URI of the schema */
	private final String value;

	UnindexedFieldURIType(String v) {
		value = v;
	}

	public static UnindexedFieldURIType fromValue(String v) {
		for (UnindexedFieldURIType c : UnindexedFieldURIType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
}
