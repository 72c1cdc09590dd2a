/*
 * Stand-in for the Exchange Web Services type CalendarItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Holds a calendar item's start, end, location and attendee lists in unchecked fields; unlike the
 * generated class, it carries no other calendar properties.
 */
public class CalendarItemType extends ItemType {

	protected XMLGregorianCalendar start;
	protected XMLGregorianCalendar end;
	protected String location;
	protected NonEmptyArrayOfAttendeesType requiredAttendees;
	protected NonEmptyArrayOfAttendeesType optionalAttendees;

	public XMLGregorianCalendar getStart() {
		return start;
	}

	public void setStart(XMLGregorianCalendar value) {
		this.start = value;
	}

	public XMLGregorianCalendar getEnd() {
		return end;
	}

	public void setEnd(XMLGregorianCalendar value) {
		this.end = value;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String value) {
		this.location = value;
	}

	public NonEmptyArrayOfAttendeesType getRequiredAttendees() {
		return requiredAttendees;
	}

	public void setRequiredAttendees(NonEmptyArrayOfAttendeesType value) {
		this.requiredAttendees = value;
	}

	public NonEmptyArrayOfAttendeesType getOptionalAttendees() {
		return optionalAttendees;
	}

	public void setOptionalAttendees(NonEmptyArrayOfAttendeesType value) {
		this.optionalAttendees = value;
	}
}
