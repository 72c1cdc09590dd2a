/*
 * Orders ITaskDTO objects by subject, body or task date, chosen once at construction, with the
 * reverce flag swapping the operands to give descending order.
 */
package jp.co.sollevel.store.pim;

import java.util.Comparator;
import java.util.Date;

public class ITaskDTOComparator implements Comparator<ITaskDTO>
{
	public static final int SUBJECT = 0;
	public static final int BODY = 1;
	public static final int TASKDATE = 2;

	private int sortKey = SUBJECT;
	private boolean reverce = false;

	public ITaskDTOComparator(final int st, final boolean isReverce)
	{
		sortKey = st;
		reverce = isReverce;
	}

	@Override
	public int compare(ITaskDTO o1, ITaskDTO o2)
	{
		// A null argument returns 0, tying it with every other element.
		if(o1 == null)
		{
			return 0;
		}
		if(o2 == null)
		{
			return 0;
		}
		ITaskDTO src = o1;
		ITaskDTO dst = o2;
		// Keys outside 0 to 2 fall to the default branch and return 0; the chosen field must be
		// non-null on both tasks, since compareTo is called on it.
		switch(sortKey)
		{
		case SUBJECT:
		{
			final String s1 = src.getSubject();
			final String s2 = dst.getSubject();
			if(reverce)
				return s2.compareTo(s1);
			else
				return s1.compareTo(s2);
		}
		case BODY:
		{
			final String s1 = src.getBody();
			final String s2 = dst.getBody();
			if(reverce)
				return s2.compareTo(s1);
			else
				return s1.compareTo(s2);
		}
		case TASKDATE:
		{
			final Date d1 = src.getDate();
			final Date d2 = dst.getDate();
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
