/*
 * Stand-in for the Exchange Web Services type ContactItemType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

/**
 * Holds a contact's names, company, addresses and phone numbers; unlike the generated class,
 * fileAs, middleName and companies have no setters, so they stay null unless code in this package
 * assigns them.
 */
public class ContactItemType extends ItemType {

	protected String fileAs;
	protected String displayName;
	protected String givenName;
	protected String middleName;
	protected String surname;
	protected String companyName;
	protected ArrayOfStringsType companies;
	protected EmailAddressDictionaryType emailAddresses;
	protected PhysicalAddressDictionaryType physicalAddresses;
	protected PhoneNumberDictionaryType phoneNumbers;

	public String getFileAs() {
		return fileAs;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String value) {
		this.givenName = value;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String value) {
		this.surname = value;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String value) {
		this.companyName = value;
	}

	public ArrayOfStringsType getCompanies() {
		return companies;
	}

	public EmailAddressDictionaryType getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(EmailAddressDictionaryType value) {
		this.emailAddresses = value;
	}

	public PhysicalAddressDictionaryType getPhysicalAddresses() {
		return physicalAddresses;
	}

	public void setPhysicalAddresses(PhysicalAddressDictionaryType value) {
		this.physicalAddresses = value;
	}

	public PhoneNumberDictionaryType getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(PhoneNumberDictionaryType value) {
		this.phoneNumbers = value;
	}
}
