/*
 * Stand-in for the Exchange Web Services type CalendarItemUpdateOperationType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum CalendarItemUpdateOperationType {
	SEND_TO_NONE, SEND_TO_CHANGED_AND_SAVE_COPY
}
