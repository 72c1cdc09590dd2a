/*
 * Stand-in for the Exchange Web Services type UnindexedFieldURIType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum UnindexedFieldURIType {
	ITEM_ITEM_CLASS, ITEM_DATE_TIME_CREATED, ITEM_SUBJECT, ITEM_BODY, CALENDAR_START, CALENDAR_END, CALENDAR_LOCATION, CONTACTS_DISPLAY_NAME, CONTACTS_SURNAME, CONTACTS_GIVEN_NAME
}
