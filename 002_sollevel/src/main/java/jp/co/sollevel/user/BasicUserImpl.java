/*
 * Holds one user's record: an identifying key, optional authentication parameters (null until
 * set), a primary user info, and account data entries indexed by the service code of each entry's
 * service info.
 */
package jp.co.sollevel.user;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jp.co.sollevel.store.BasicRecordObject;

public class BasicUserImpl extends BasicRecordObject implements IUser,Serializable
{
	private static final long serialVersionUID = 1L;
	
	private IUserKey key;
	private Hashtable<String,Object> authParams=null;
	private Hashtable<String,IAccountData> accountDatas=new Hashtable<String,IAccountData>();
	private UserInfo primaryUserInfo;
	
	protected BasicUserImpl()
	{
		// The default key has type "Object" and carries this user object itself as its value.
		key=new BasicUserKey("Object");
		key.setKeyValue(this);
	}
	
	public static IUser getInstance()
	{
		return	new BasicUserImpl();
	}
	
	public void addAccountData(IAccountData newAccData)
	{
		// Entries are keyed by service code, so a second entry for the same service replaces the
		// first; a null code makes Hashtable throw.
		this.accountDatas.put(newAccData.getServiceInfo().getServiceCode(),newAccData);
	}

	public IAccountData getAccountData(String code)
	{
		// A null code returns null instead of reaching Hashtable.get, which rejects null keys.
		return(code!=null ? accountDatas.get(code):null);
	}

	public Iterator<Map.Entry<String, IAccountData>> getAllAcountDatas()
	{
		return(accountDatas.entrySet().iterator());
	}

	public Hashtable<String, Object> getAuthParams()
	{
		return authParams;
	}

	public void setAuthParams(Hashtable<String, Object> authParams)
	{
		this.authParams=authParams;
	}

	public IUserKey getKey()
	{
		return key;
	}

	public void setKey(IUserKey key)
	{
		this.key=key;
	}

	public UserInfo getPrimaryUserInfo()
	{
		return primaryUserInfo;
	}

	public void setPrimaryUserInfo(UserInfo primaryUserInfo)
	{
		this.primaryUserInfo=primaryUserInfo;
	}
}
