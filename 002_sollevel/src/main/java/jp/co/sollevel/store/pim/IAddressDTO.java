/*
 * Contract for one address-book entry. It holds plain string contact fields, a tid string, and an
 * object index that names the entry in its store.
 */
package jp.co.sollevel.store.pim;

import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;

public interface IAddressDTO extends IRecordObject {

	public void copy(IAddressDTO org);

	public String getEmail();

	public void setEmail(String email);

	public String getCompanyAddress();

	public void setCompanyAddress(String line);

	public String getCompanyName();

	public void setCompanyName(String name);

	public String getCompanyPhone();

	public void setCompanyPhone(String phone);

	public String getFamilyName();

	public void setFamilyName(String name);

	public String getFirstName();

	public void setFirstName(String name);

	public String getHomePhone();

	public void setHomePhone(String phone);

	public String getMobilePhone();

	public void setMobilePhone(String phone);

	@Override
	public IObjectIndex getOid();

	public void setOid(IObjectIndex oid);

	public String getTid();

	public void setTid(String tid);

	public String getDisplayName();
	public void setDisplayName(String dname);
}
