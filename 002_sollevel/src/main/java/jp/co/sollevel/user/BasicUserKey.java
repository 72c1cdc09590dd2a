/*
 * Identifies a user by a key type plus a key value, where the value is the index held by the base
 * class. Two keys are equal only if the base class equality holds and their key types are equal,
 * with null equal only to null. hashCode mixes the base hash with the key type's hash using 31, so
 * equal keys hash alike.
 */
package jp.co.sollevel.user;

import jp.co.sollevel.store.BasicObjectIndex;

/**
 * 種別と値で利用者を識別するキー。
 */
public class BasicUserKey extends BasicObjectIndex implements IUserKey {

	private static final long serialVersionUID = 1L;

	private String keyType;

	public BasicUserKey(String keyType) {
		this.keyType = keyType;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public Object getKeyValue() {
		return getIndex();
	}

	public void setKeyValue(Object keyValue) {
		setIndex(keyValue);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof BasicUserKey) || !super.equals(obj)) return false;
		String other = ((BasicUserKey) obj).keyType;
		return keyType == null ? other == null : keyType.equals(other);
	}

	public int hashCode() {
		return super.hashCode() * 31 + (keyType == null ? 0 : keyType.hashCode());
	}
}
