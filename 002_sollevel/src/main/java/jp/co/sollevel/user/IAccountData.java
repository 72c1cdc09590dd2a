/*
 * Describes one account held with a service, tying that service's info to the owning user's key.
 */
package jp.co.sollevel.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.store.IRecordObject;

public interface IAccountData
	extends IRecordObject
{
	public IServiceInfo getServiceInfo();
	public void setServiceInfo(IServiceInfo sinfo);
	
	public IUserKey getUid();
	public void setUid(IUserKey uid);
}
