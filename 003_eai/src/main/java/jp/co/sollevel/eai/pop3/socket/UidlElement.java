/*
 * Wraps one POP3 UIDL string, with equals and hashCode both based on it, so two elements with the
 * same UIDL match in collections. A null UIDL equals only another null UIDL and hashes to 0.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.io.Serializable;

/**
 * POP3のUIDL一件。UIDLが同じなら同じ要素とみなす(Vector.indexOfで探すため)。
 */
public class UidlElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uidl;

	public UidlElement(String uidl) {
		this.uidl = uidl;
	}

	public String getUidl() {
		return uidl;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof UidlElement)) return false;
		String other = ((UidlElement) obj).uidl;
		return uidl == null ? other == null : uidl.equals(other);
	}

	public int hashCode() {
		return uidl == null ? 0 : uidl.hashCode();
	}

	public String toString() {
		return uidl;
	}
}
