/*
 * Stand-in for the Exchange Web Services type NonEmptyArrayOfPathsToElementType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class NonEmptyArrayOfPathsToElementType {

	protected List<JAXBElement<? extends BasePathToElementType>> path;

	public List<JAXBElement<? extends BasePathToElementType>> getPath() {
		if (path == null) {
			path = new ArrayList<JAXBElement<? extends BasePathToElementType>>();
		}
		return this.path;
	}
}
