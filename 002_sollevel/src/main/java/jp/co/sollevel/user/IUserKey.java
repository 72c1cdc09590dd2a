/*
 * Describes a user index as a key type paired with any key value, redeclaring equals for key
 * comparison.
 */
package jp.co.sollevel.user;

import jp.co.sollevel.store.IObjectIndex;

public interface IUserKey
	extends IObjectIndex
{
	public String getKeyType();
	public void setKeyType(String keyType);
	public Object getKeyValue();
	public void setKeyValue(Object keyValue);
	public boolean equals(Object obj);
}
