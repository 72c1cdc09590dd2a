/*
 * Stand-in for the Exchange Web Services type PathToUnindexedFieldType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class PathToUnindexedFieldType extends BasePathToElementType {

	protected UnindexedFieldURIType fieldURI;

	public UnindexedFieldURIType getFieldURI() {
		return fieldURI;
	}

	public void setFieldURI(UnindexedFieldURIType value) {
		this.fieldURI = value;
	}
}
