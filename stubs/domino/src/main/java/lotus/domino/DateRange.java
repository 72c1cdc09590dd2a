/*
 * Stand-in for lotus.domino.DateRange (Domino Java API): two DateTimes, used as a view lookup key
 * that takes every value from the start to the end (a date-only end covers its whole day).
 */
package lotus.domino;

public class DateRange {
	final DateTime start;
	final DateTime end;

	DateRange(DateTime start, DateTime end) {
		this.start = start;
		this.end = end;
	}

	boolean contains(DateTime v) {
		long t = v.lower();
		return start.lower() <= t && t <= end.upper();
	}

	public void recycle() throws NotesException {
	}
}
