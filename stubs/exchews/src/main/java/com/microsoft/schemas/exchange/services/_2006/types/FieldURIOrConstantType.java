/*
 * Stand-in for the Exchange Web Services type FieldURIOrConstantType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class FieldURIOrConstantType {

	protected ConstantValueType constant;

	public ConstantValueType getConstant() {
		return constant;
	}

	public void setConstant(ConstantValueType value) {
		this.constant = value;
	}
}
