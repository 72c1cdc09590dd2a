/*
 * Stand-in for the Exchange Web Services type ItemChangeDescriptionType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.bind.JAXBElement;

public abstract class ItemChangeDescriptionType {

	protected JAXBElement<? extends BasePathToElementType> path;

	public JAXBElement<? extends BasePathToElementType> getPath() {
		return path;
	}

	public void setPath(JAXBElement<? extends BasePathToElementType> value) {
		this.path = value;
	}
}
