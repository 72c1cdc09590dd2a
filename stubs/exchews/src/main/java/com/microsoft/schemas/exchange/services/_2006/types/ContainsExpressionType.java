/*
 * Stand-in for the Exchange Web Services type ContainsExpressionType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.bind.JAXBElement;

public class ContainsExpressionType extends SearchExpressionType {

	protected JAXBElement<? extends BasePathToElementType> path;
	protected ConstantValueType constant;
	protected ContainmentModeType containmentMode;
	protected ContainmentComparisonType containmentComparison;

	public JAXBElement<? extends BasePathToElementType> getPath() {
		return path;
	}

	public void setPath(JAXBElement<? extends BasePathToElementType> value) {
		this.path = value;
	}

	public ConstantValueType getConstant() {
		return constant;
	}

	public void setConstant(ConstantValueType value) {
		this.constant = value;
	}

	public void setContainmentMode(ContainmentModeType value) {
		this.containmentMode = value;
	}

	public void setContainmentComparison(ContainmentComparisonType value) {
		this.containmentComparison = value;
	}
}
