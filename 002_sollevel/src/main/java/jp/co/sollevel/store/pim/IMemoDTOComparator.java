/*
 * Orders memos by one chosen field (subject, body or date), either ascending or reversed, as set
 * once in the constructor.
 */
package jp.co.sollevel.store.pim;

import java.util.Comparator;
import java.util.Date;

public class IMemoDTOComparator implements Comparator<IMemoDTO> {

	public static final int SUBJECT = 0;

	public static final int BODY = 1;

	public static final int UPDATEDATE = 2;

	/**
	 * One of SUBJECT, BODY or UPDATEDATE. Any other number makes every pair compare as equal.
	 */
	private int sortKey = SUBJECT;

	private boolean reverce = false;

	public IMemoDTOComparator(int sortKey, boolean isReverce) {
		this.sortKey = sortKey;
		this.reverce = isReverce;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(IMemoDTO o1, IMemoDTO o2) {
		// A null on either side compares equal to anything, rather than sorting first or last.
		if (o1 == null) {
			return 0;
		}
		if (o2 == null) {
			return 0;
		}

		IMemoDTO src = null;
		IMemoDTO dst = null;

		src = o1;
		dst = o2;

		switch (sortKey) {

		case SUBJECT: {
			String s1 = src.getSubject();
			String s2 = dst.getSubject();
			// Reversal swaps the operands. For example, subjects "a" and "b" give a negative
			// result normally and a positive one when reversed. The compared field must be
			// non-null in both memos.
			if (reverce) {
				return s2.compareTo(s1);
			}
			return s1.compareTo(s2);
		}

		case BODY: {
			String s1 = src.getBody();
			String s2 = dst.getBody();
			if (reverce) {
				return s2.compareTo(s1);
			}
			return s1.compareTo(s2);
		}

		case UPDATEDATE: {
			Date d1 = src.getDate();
			Date d2 = dst.getDate();
			if (reverce) {
				return d2.compareTo(d1);
			}
			return d1.compareTo(d2);

		}
		}
		return 0;
	}
}
