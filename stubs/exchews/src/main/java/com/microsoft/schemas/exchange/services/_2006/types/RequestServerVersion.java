/*
 * Stand-in for the Exchange Web Services type RequestServerVersion generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class RequestServerVersion {

	protected ExchangeVersionType version;

	public void setVersion(ExchangeVersionType value) {
		this.version = value;
	}
}
