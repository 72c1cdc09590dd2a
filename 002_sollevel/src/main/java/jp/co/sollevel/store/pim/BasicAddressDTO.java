/*
 * Stores one address book entry as ten string fields plus the oid kept by its record base class.
 * The copy constructor and copy take every value, oid included, from any IAddressDTO, which turns
 * an entry into this plain serializable form. The rest of the class is plain getters and setters.
 */
package jp.co.sollevel.store.pim;

import jp.co.sollevel.store.BasicRecordObject;

/**
 * アドレス帳の1件。
 */
public class BasicAddressDTO extends BasicRecordObject implements IAddressDTO {

	private static final long serialVersionUID = 1L;

	private String email;
	private String companyAddress;
	private String companyName;
	private String companyPhone;
	private String familyName;
	private String firstName;
	private String homePhone;
	private String mobilePhone;
	private String tid;
	private String displayName;

	public BasicAddressDTO() {
	}

	public BasicAddressDTO(IAddressDTO org) {
		// Delegates to copy, so a null source gives an entry whose own fields all stay null.
		copy(org);
	}

	public void copy(IAddressDTO org) {
		// A null source leaves this entry unchanged instead of throwing.
		if (org == null) return;
		// Every field is overwritten, nulls included, so copying onto a filled entry replaces it
		// rather than merging the two.
		setOid(org.getOid());
		email = org.getEmail();
		companyAddress = org.getCompanyAddress();
		companyName = org.getCompanyName();
		companyPhone = org.getCompanyPhone();
		familyName = org.getFamilyName();
		firstName = org.getFirstName();
		homePhone = org.getHomePhone();
		mobilePhone = org.getMobilePhone();
		tid = org.getTid();
		displayName = org.getDisplayName();
	}

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public String getCompanyAddress() { return companyAddress; }
	public void setCompanyAddress(String line) { this.companyAddress = line; }

	public String getCompanyName() { return companyName; }
	public void setCompanyName(String name) { this.companyName = name; }

	public String getCompanyPhone() { return companyPhone; }
	public void setCompanyPhone(String phone) { this.companyPhone = phone; }

	public String getFamilyName() { return familyName; }
	public void setFamilyName(String name) { this.familyName = name; }

	public String getFirstName() { return firstName; }
	public void setFirstName(String name) { this.firstName = name; }

	public String getHomePhone() { return homePhone; }
	public void setHomePhone(String phone) { this.homePhone = phone; }

	public String getMobilePhone() { return mobilePhone; }
	public void setMobilePhone(String phone) { this.mobilePhone = phone; }

	public String getTid() { return tid; }
	public void setTid(String tid) { this.tid = tid; }

	public String getDisplayName() { return displayName; }
	public void setDisplayName(String dname) { this.displayName = dname; }
}
