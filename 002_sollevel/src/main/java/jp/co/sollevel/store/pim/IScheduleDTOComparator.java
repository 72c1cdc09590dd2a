/*
 * Orders IScheduleDTO objects by one field chosen at construction (subject, start date or end
 * date), ascending by default or descending when the flag is set.
 */
package jp.co.sollevel.store.pim;

import java.util.Comparator;
import java.util.Date;

public class IScheduleDTOComparator implements Comparator<IScheduleDTO>
{
	public static final int SUBJECT = 0;
	public static final int STARTDATETIME = 1;
	public static final int ENDDATETIME = 2;

	/**
	 * Expected to hold SUBJECT, STARTDATETIME or ENDDATETIME; any other value reaches the default
	 * branch, so every pair compares as equal.
	 */
	private int sortKey = SUBJECT;
	private boolean reverce = false;

	public IScheduleDTOComparator(final int st, final boolean isReverce)
	{
		sortKey = st;
		reverce = isReverce;
	}

	@Override
	public int compare(IScheduleDTO o1, IScheduleDTO o2)
	{
		// A null on either side returns 0, so a null ties with every element instead of sorting to
		// one end.
		if(o1 == null)
		{
			return 0;
		}
		if(o2 == null)
		{
			return 0;
		}
		IScheduleDTO src = o1;
		IScheduleDTO dst = o2;
		switch(sortKey)
		{
		case SUBJECT:
		{
			final String s1 = src.getSubject();
			final String s2 = dst.getSubject();
			// Descending order comes from swapping the operands, not negating the result; for
			// example, subjects "a" and "b" give a negative result normally and a positive one
			// when reversed.
			if(reverce)
			{
				return s2.compareTo(s1);
			}
			else
			{
				return s1.compareTo(s2);
			}
		}
		case STARTDATETIME:
		{
			final Date d1 = src.getStartDate();
			final Date d2 = dst.getStartDate();
			if(reverce)
				return d2.compareTo(d1);
			else
				return d1.compareTo(d2);
		}
		case ENDDATETIME:
		{
			final Date d1 = src.getEndDate();
			final Date d2 = dst.getEndDate();
			if(reverce)
				return d2.compareTo(d1);
			else
				return d1.compareTo(d2);
		}
		default:
		{
			return 0;
		}
		}
	}
}
