/*
 * Stand-in for the Exchange Web Services type BodyType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class BodyType {

	protected String value;
	protected BodyTypeType bodyType;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setBodyType(BodyTypeType value) {
		this.bodyType = value;
	}
}
