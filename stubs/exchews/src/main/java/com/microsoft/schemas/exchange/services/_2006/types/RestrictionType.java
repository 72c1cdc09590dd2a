/*
 * Stand-in for the Exchange Web Services type RestrictionType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.bind.JAXBElement;

public class RestrictionType {

	protected JAXBElement<? extends SearchExpressionType> searchExpression;

	public JAXBElement<? extends SearchExpressionType> getSearchExpression() {
		return searchExpression;
	}

	public void setSearchExpression(JAXBElement<? extends SearchExpressionType> value) {
		this.searchExpression = value;
	}
}
