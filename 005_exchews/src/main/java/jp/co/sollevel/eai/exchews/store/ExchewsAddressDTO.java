/*
 * Converts an EWS ContactItemType into a flat address-book record and exposes it through
 * IAddressDTO getters and setters. convertFromContactItemType first fills the base item fields. It
 * then copies business, home and mobile phones, a one-line business address, company name, display
 * name, the first non-null email and the name parts, and calls setBeanData last. A missing
 * dictionary leaves its fields null. The setters let callers overwrite any field after conversion.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.types.ArrayOfStringsType;
import com.microsoft.schemas.exchange.services._2006.types.ContactItemType;
import com.microsoft.schemas.exchange.services._2006.types.EmailAddressDictionaryEntryType;
import com.microsoft.schemas.exchange.services._2006.types.EmailAddressDictionaryType;
import com.microsoft.schemas.exchange.services._2006.types.PhoneNumberDictionaryEntryType;
import com.microsoft.schemas.exchange.services._2006.types.PhoneNumberDictionaryType;
import com.microsoft.schemas.exchange.services._2006.types.PhysicalAddressDictionaryEntryType;
import com.microsoft.schemas.exchange.services._2006.types.PhysicalAddressDictionaryType;

import jp.co.sollevel.eai.exchews.ews.IEwsDTOType;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.pim.IAddressDTO;

public class ExchewsAddressDTO extends ExchewsItemBase implements IAddressDTO, IEwsDTOType {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * create business object from EWS message.
	 * @param msg EWS message data object
	 * @return business object
	 * @throws Exception exception at convert.
	 */
	public static ExchewsAddressDTO convertFromContactItemType(ContactItemType msg) throws Exception{
		// A null contact yields null rather than an empty record.
		if (msg == null) return null;
		
		ExchewsAddressDTO rc = new ExchewsAddressDTO();
		// Base-class item fields are filled before the contact-specific ones below.
		convertFromItemType(rc, msg);
	
		PhoneNumberDictionaryType phones=msg.getPhoneNumbers();
		if(phones!=null){
			// Only the three phone keys are kept; if a key appears twice, the later entry
			// overwrites the earlier one.
			for(PhoneNumberDictionaryEntryType ph:phones.getEntry()){
				switch(ph.getKey()){
					case BUSINESS_PHONE:
						rc.companyPhone=ph.getValue();
						break;
					case HOME_PHONE:
						rc.homePhone=ph.getValue();
						break;
					case MOBILE_PHONE:
						rc.mobilePhone=ph.getValue();
						break;
					default:
						break;
				}
			}
		}
	
		PhysicalAddressDictionaryType phAddr=msg.getPhysicalAddresses();
		if(phAddr!=null){
			for(PhysicalAddressDictionaryEntryType entry:phAddr.getEntry()){
				switch(entry.getKey()){
					case BUSINESS:
						// Parts are joined as postal, state, city, street, then a comma and
						// country; with every part null the result is three spaces followed by a
						// comma.
						rc.companyAddress=blank(entry.getPostalCode())
									+" "+blank(entry.getState())
									+" "+blank(entry.getCity())
									+" "+blank(entry.getStreet())
									+","+blank(entry.getCountryOrRegion());
						break;
					default:
						break;
				}
			}
		}
	
		{
		  // Company entries are only traced, not stored; companyName below comes from a separate
		  // field.
		  ArrayOfStringsType companies = msg.getCompanies() ;
		  if(companies != null) {
			  for ( String company : companies.getString() ) {
				  Log.trace(company);
			  }
		  }
		}
		rc.companyName = msg.getCompanyName();
	
		// FileAs takes precedence; DisplayName is used only when FileAs is null, so an empty
		// FileAs is kept.
		rc.displayName = msg.getFileAs();
		if(rc.displayName ==null) {
			rc.displayName = msg.getDisplayName();
		}
	
		{
			EmailAddressDictionaryType addrs = msg.getEmailAddresses();
			if(addrs !=null) {
				// first non-null address wins
				for(EmailAddressDictionaryEntryType addr:addrs.getEntry()){
					// Null entries are skipped; if every entry is null or the dictionary is empty,
					// email stays null.
					String value = addr.getValue();
					if ( value != null ) {
						rc.email = value ;
						break;
					}
				}
			}
		}
	
		rc.givenName = msg.getGivenName();
		rc.middleName = msg.getMiddleName();
		rc.surName  = msg.getSurname();
	
		// Called only after every field has been assigned, so it sees the final converted values.
		rc.setBeanData();
		return rc;
	}

	/** a missing part of an address stays blank */
	private static String blank(String part) {
		return part == null ? "" : part;
	}

	public void copy(IAddressDTO src) {
		
	}

	public String getCompanyName() {
		return companyName;
	}
	
	public String getCompanyPhone() {
		return companyPhone;
	}

	@Override
	public void setCompanyPhone(String companyPhone) {
		this.companyPhone=companyPhone;

	}

	public String getHomePhone() {
		return homePhone;
	}

	@Override
	public void setHomePhone(String homePhone) {
		this.homePhone =homePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	@Override
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone =mobilePhone ;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	@Override
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;

	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * Family name is stored in surName and first name in givenName, matching the EWS Surname and
	 * GivenName fields.
	 */
	public String getFamilyName() {
		return surName;
	}

	/**
	 * get first name.
	 */
	public String getFirstName() {
		return givenName;
	}

	/**
	 * get transaction Id.
	 */
	public String getTid() {
		// Transaction ids are not kept: this always returns null and setTid discards its argument.
		return null;
	}

	@Override
	public void setCompanyName(String company) {
		this.companyName  = company ;
	}

	@Override
	public void setDisplayName(String displayName) {
		this.displayName=displayName;
		
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void setFamilyName(String familyName) {
		this.surName = familyName;
	}

	@Override
	public void setFirstName(String firstName) {
		this.givenName = firstName;
	}

	@Override
	public void setTid(String tid) {
	}

	

	/**
	 * Every field starts null and is set by convertFromContactItemType or by the IAddressDTO
	 * setters.
	 */
	protected String displayName;
	protected String companyName;
	protected String surName;
	protected String givenName;
	protected String middleName;
	protected String email;
	protected String companyPhone;
	protected String homePhone;
	protected String mobilePhone;
	protected String companyAddress;

}
