/*
 * Stand-in for the Exchange Web Services type FindItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.CalendarViewType;
import com.microsoft.schemas.exchange.services._2006.types.ItemQueryTraversalType;
import com.microsoft.schemas.exchange.services._2006.types.ItemResponseShapeType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;
import com.microsoft.schemas.exchange.services._2006.types.RestrictionType;

/**
 * Holds a FindItem request's shape, calendar view, restriction, parent folder ids and traversal;
 * unlike the generated class, shape and traversal have no getters.
 */
public class FindItemType extends BaseRequestType {

	protected ItemResponseShapeType itemShape;
	protected CalendarViewType calendarView;
	protected RestrictionType restriction;
	protected NonEmptyArrayOfBaseFolderIdsType parentFolderIds;
	protected ItemQueryTraversalType traversal;

	public void setItemShape(ItemResponseShapeType value) {
		this.itemShape = value;
	}

	public CalendarViewType getCalendarView() {
		return calendarView;
	}

	public void setCalendarView(CalendarViewType value) {
		this.calendarView = value;
	}

	public RestrictionType getRestriction() {
		return restriction;
	}

	public void setRestriction(RestrictionType value) {
		this.restriction = value;
	}

	public NonEmptyArrayOfBaseFolderIdsType getParentFolderIds() {
		return parentFolderIds;
	}

	public void setParentFolderIds(NonEmptyArrayOfBaseFolderIdsType value) {
		this.parentFolderIds = value;
	}

	public void setTraversal(ItemQueryTraversalType value) {
		this.traversal = value;
	}
}
