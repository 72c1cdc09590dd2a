/*
 * Orders address entries by display name when the sort key is DISPLAYNAME, then by the oid's
 * string form. Any other key value skips the name and orders by oid alone.
 */
package jp.co.sollevel.store.pim;

import java.util.Comparator;

/**
 * IAddressDTOのComparator。キーが同じときはoidで並べ、別の連絡先を同一視しない。
 */
public class IAddressDTOComparator implements Comparator<IAddressDTO> {

	public static final int DISPLAYNAME = 0;

	private int sortKey = DISPLAYNAME;

	private boolean reverce = false;

	public IAddressDTOComparator(int sortKey, boolean isReverce) {
		this.sortKey = sortKey;
		this.reverce = isReverce;
	}

	public int compare(IAddressDTO o1, IAddressDTO o2) {
		int rc = 0;
		if (sortKey == DISPLAYNAME) {
			rc = compareString(o1.getDisplayName(), o2.getDisplayName());
		}
		if (rc == 0) {
			rc = compareString(o1.getOid() == null ? null : o1.getOid().toString(),
					o2.getOid() == null ? null : o2.getOid().toString());
		}
		// Reversal negates the final result, so the oid tie-break is reversed too.
		return reverce ? -rc : rc;
	}

	private static int compareString(String s1, String s2) {
		// Nulls sort before any string, and two nulls compare equal.
		if (s1 == null) return s2 == null ? 0 : -1;
		if (s2 == null) return 1;
		return s1.compareTo(s2);
	}
}
