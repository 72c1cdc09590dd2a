/*
 * Stand-in for the Exchange Web Services type TwoOperandExpressionType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.bind.JAXBElement;

public abstract class TwoOperandExpressionType extends SearchExpressionType {

	protected JAXBElement<? extends BasePathToElementType> path;
	protected FieldURIOrConstantType fieldURIOrConstant;

	public JAXBElement<? extends BasePathToElementType> getPath() {
		return path;
	}

	public void setPath(JAXBElement<? extends BasePathToElementType> value) {
		this.path = value;
	}

	public FieldURIOrConstantType getFieldURIOrConstant() {
		return fieldURIOrConstant;
	}

	public void setFieldURIOrConstant(FieldURIOrConstantType value) {
		this.fieldURIOrConstant = value;
	}
}
