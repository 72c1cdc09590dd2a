/*
 * Stand-in for lotus.domino.DateTime (Domino Java API): a point in time, or a whole day when made
 * from "Today" or "yyyy/MM/dd". Its text form is "yyyy/MM/dd HH:mm:ss" (or "yyyy/MM/dd" for a day),
 * the form the formulas of Database.search read between brackets.
 */
package lotus.domino;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {
	static final String DAY = "yyyy/MM/dd";
	static final String TIME = "yyyy/MM/dd HH:mm:ss";
	private Date date;
	final boolean dateOnly;

	DateTime(Date date, boolean dateOnly) {
		this.dateOnly = dateOnly;
		this.date = dateOnly ? startOfDay(date) : new Date(date.getTime());
	}

	static DateTime parse(String text) throws NotesException {
		if (text == null) {
			throw new NotesException(4045, "Could not convert a null string to a date");
		}
		String t = text.trim();
		if (t.equalsIgnoreCase("Today")) {
			return new DateTime(new Date(), true);
		}
		Date d = parse(t, TIME);
		if (d != null) {
			return new DateTime(d, false);
		}
		d = parse(t, DAY);
		if (d != null) {
			return new DateTime(d, true);
		}
		throw new NotesException(4045, "Could not convert '" + text + "' to a date");
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(text, pos);
		return d != null && pos.getIndex() == text.length() ? d : null;
	}

	static Date startOfDay(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** First millisecond this value covers. */
	long lower() {
		return date.getTime();
	}

	/** Last millisecond this value covers (the whole day for a date-only value). */
	long upper() {
		if (!dateOnly) {
			return date.getTime();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, 1);
		return c.getTimeInMillis() - 1;
	}

	/** Compares v with this value: by calendar day when this value is a day, else to the second. */
	int compare(DateTime v) {
		if (dateOnly) {
			long t = v.date.getTime();
			return t < lower() ? -1 : (t > upper() ? 1 : 0);
		}
		return Long.compare(v.date.getTime() / 1000, date.getTime() / 1000);
	}

	public Date toJavaDate() throws NotesException {
		return new Date(date.getTime());
	}

	public void adjustDay(int days) throws NotesException {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		date = c.getTime();
	}

	public String getDateOnly() throws NotesException {
		return new SimpleDateFormat(DAY).format(date);
	}

	public String getLocalTime() throws NotesException {
		return toString();
	}

	@Override
	public String toString() {
		return new SimpleDateFormat(dateOnly ? DAY : TIME).format(date);
	}

	public void recycle() throws NotesException {
	}
}
