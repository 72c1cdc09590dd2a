/*
 * Stand-in for the Exchange Web Services type PhysicalAddressDictionaryEntryType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class PhysicalAddressDictionaryEntryType {

	protected String street;
	protected String city;
	protected String state;
	protected String countryOrRegion;
	protected String postalCode;
	protected PhysicalAddressKeyType key;

	public String getStreet() {
		return street;
	}

	public void setStreet(String value) {
		this.street = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getState() {
		return state;
	}

	public void setState(String value) {
		this.state = value;
	}

	public String getCountryOrRegion() {
		return countryOrRegion;
	}

	public void setCountryOrRegion(String value) {
		this.countryOrRegion = value;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String value) {
		this.postalCode = value;
	}

	public PhysicalAddressKeyType getKey() {
		return key;
	}

	public void setKey(PhysicalAddressKeyType value) {
		this.key = value;
	}
}
