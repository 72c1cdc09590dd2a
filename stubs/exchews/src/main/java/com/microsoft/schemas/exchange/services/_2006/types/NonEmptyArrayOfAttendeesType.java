/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfAttendeesType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfAttendeesType {

	protected List<AttendeeType> attendee;

	public List<AttendeeType> getAttendee() {
		if (attendee == null) {
			attendee = new ArrayList<AttendeeType>();
		}
		return this.attendee;
	}
}
