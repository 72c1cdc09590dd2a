/*
 * Stand-in for the Exchange Web Services type ServerVersionInfo generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ServerVersionInfo {

	protected String version;

	public void setVersion(String value) {
		this.version = value;
	}
}
