/*
 * Index object that wraps one value; equality and hash go by that value alone.
 */
package jp.co.sollevel.store;

/**
 * データを一意に識別するインデックス。
 */
public class BasicObjectIndex extends BasicRecordObject implements IObjectIndex {

	private static final long serialVersionUID = 1L;

	private Object index = null;

	public BasicObjectIndex() {
	}

	public BasicObjectIndex(Object obj) {
		setIndex(obj);
	}

	public Object getIndex() {
		return index;
	}

	public void setIndex(Object obj) {
		// Subclasses narrow the accepted types through typeValidation; a rejected value throws
		// IllegalArgumentException naming its class, or null.
		if (!typeValidation(obj)) {
			throw new IllegalArgumentException("this index cannot accept " + (obj == null ? null : obj.getClass().getName()));
		}
		this.index = obj;
	}

	/**
	 * インデックスとして受け付ける型かどうか。サブクラスで制限する。
	 */
	protected boolean typeValidation(Object obj) {
		return true;
	}

	/**
	 * An index is never new, unlike the record it extends.
	 */
	public boolean isNew() {
		return false;
	}

	public boolean equals(Object obj) {
		if (obj == this) return true;
		// Instances of any BasicObjectIndex subclasses are equal when their wrapped values are
		// equal, and hashCode follows the same value.
		if (!(obj instanceof BasicObjectIndex)) return false;
		Object other = ((BasicObjectIndex) obj).index;
		return index == null ? other == null : index.equals(other);
	}

	public int hashCode() {
		return index == null ? 0 : index.hashCode();
	}

	public String toString() {
		return String.valueOf(index);
	}
}
