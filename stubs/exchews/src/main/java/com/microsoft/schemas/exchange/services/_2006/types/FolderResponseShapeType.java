/*
 * Stand-in for the Exchange Web Services type FolderResponseShapeType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class FolderResponseShapeType {

	protected DefaultShapeNamesType baseShape;

	public void setBaseShape(DefaultShapeNamesType value) {
		this.baseShape = value;
	}
}
