/*
 * Stand-in for the Exchange Web Services type ItemIdType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ItemIdType extends BaseItemIdType {

	protected String id;
	protected String changeKey;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getChangeKey() {
		return changeKey;
	}

	public void setChangeKey(String value) {
		this.changeKey = value;
	}
}
