/*
 * Stand-in for the Exchange Web Services type MultipleOperandBooleanExpressionType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public abstract class MultipleOperandBooleanExpressionType extends SearchExpressionType {

	protected List<JAXBElement<? extends SearchExpressionType>> searchExpression;

	public List<JAXBElement<? extends SearchExpressionType>> getSearchExpression() {
		if (searchExpression == null) {
			searchExpression = new ArrayList<JAXBElement<? extends SearchExpressionType>>();
		}
		return this.searchExpression;
	}
}
