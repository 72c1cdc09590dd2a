/*
 * Defines a user as per-service account data entries, fetched by service code or iterated as
 * code-to-entry pairs, plus a key, primary user info and authentication parameters.
 */
package jp.co.sollevel.user;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public interface IUser
{
	public void addAccountData(IAccountData newAccData);
	public IAccountData getAccountData(String code);
	public Iterator<Map.Entry<String, IAccountData>> getAllAcountDatas();
	public UserInfo getPrimaryUserInfo();
	public void setPrimaryUserInfo(UserInfo primaryUserInfo);
	public Hashtable<String,Object> getAuthParams();
	public void setAuthParams(Hashtable<String,Object> authParams);
	public IUserKey getKey();
	public void setKey(IUserKey key);
}
