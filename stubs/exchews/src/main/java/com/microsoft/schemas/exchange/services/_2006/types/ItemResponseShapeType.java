/*
 * Stand-in for the Exchange Web Services type ItemResponseShapeType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ItemResponseShapeType {

	protected DefaultShapeNamesType baseShape;
	protected Boolean includeMimeContent;
	protected BodyTypeResponseType bodyType;
	protected NonEmptyArrayOfPathsToElementType additionalProperties;

	public void setBaseShape(DefaultShapeNamesType value) {
		this.baseShape = value;
	}

	public void setIncludeMimeContent(Boolean value) {
		this.includeMimeContent = value;
	}

	public void setBodyType(BodyTypeResponseType value) {
		this.bodyType = value;
	}

	public void setAdditionalProperties(NonEmptyArrayOfPathsToElementType value) {
		this.additionalProperties = value;
	}
}
