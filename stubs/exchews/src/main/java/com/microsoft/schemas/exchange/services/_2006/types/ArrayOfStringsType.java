/*
 * Stand-in for the Exchange Web Services type ArrayOfStringsType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class ArrayOfStringsType {

	protected List<String> string;

	public List<String> getString() {
		if (string == null) {
			string = new ArrayList<String>();
		}
		return this.string;
	}
}
