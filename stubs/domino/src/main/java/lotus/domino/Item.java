/*
 * Stand-in for lotus.domino.Item (Domino Java API): one named field of a document holding text,
 * numbers (kept as Double) or DateTimes, or a file attachment entry ($FILE).
 */
package lotus.domino;

import java.util.Vector;

/**
 * Keeps an item's type code and its values in a Vector, turning numbers into Double; each setter
 * replaces the whole list with one value, and getValues hands out a copy.
 */
public class Item {
	public static final int RICHTEXT = 1;
	public static final int NUMBERS = 768;
	public static final int DATETIMES = 1024;
	public static final int ATTACHMENT = 1084;
	public static final int TEXT = 1280;

	final String name;
	int type;
	Vector<Object> values = new Vector<Object>();
	boolean names;
	boolean authors;

	Item(String name, int type) {
		this.name = name;
		this.type = type;
	}

	/** An item made from a value given to replaceItemValue: String, Number, DateTime, a Vector of those, or null. */
	static Item of(String name, Object value) throws NotesException {
		Item item = new Item(name, TEXT);
		if (value == null) {
			item.values.add("");
			return item;
		}
		Vector<?> v = value instanceof Vector ? (Vector<?>) value : null;
		Object first = v == null ? value : (v.isEmpty() ? "" : v.get(0));
		if (first instanceof Number) {
			item.type = NUMBERS;
		} else if (first instanceof DateTime) {
			item.type = DATETIMES;
		} else if (!(first instanceof String)) {
			throw new NotesException(4000, "Unsupported value type: " + first.getClass().getName());
		}
		for (Object o : v == null ? java.util.Collections.singletonList(value) : v) {
			item.values.add(o instanceof Number ? (Object) Double.valueOf(((Number) o).doubleValue()) : o);
		}
		return item;
	}

	/** The first value, or "" when there is none. */
	Object first() {
		return values.isEmpty() ? "" : values.get(0);
	}

	public String getName() throws NotesException {
		return name;
	}

	public int getType() throws NotesException {
		return type;
	}

	public String getValueString() throws NotesException {
		Object o = first();
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o.toString();
	}

	public Vector getValues() throws NotesException {
		return new Vector<Object>(values);
	}

	public int getValueInteger() throws NotesException {
		return (int) getValueDouble();
	}

	public double getValueDouble() throws NotesException {
		return first() instanceof Number ? ((Number) first()).doubleValue() : 0;
	}

	public DateTime getDateTimeValue() throws NotesException {
		return first() instanceof DateTime ? (DateTime) first() : null;
	}

	public void setValueString(String value) throws NotesException {
		set(TEXT, value);
	}

	public void setValueInteger(int value) throws NotesException {
		set(NUMBERS, Double.valueOf(value));
	}

	public void setValueDouble(double value) throws NotesException {
		set(NUMBERS, Double.valueOf(value));
	}

	public void setDateTimeValue(DateTime value) throws NotesException {
		set(DATETIMES, value);
	}

	private void set(int newType, Object value) {
		type = newType;
		values = new Vector<Object>();
		values.add(value);
	}

	public void setNames(boolean flag) throws NotesException {
		names = flag;
	}

	public void setAuthors(boolean flag) throws NotesException {
		authors = flag;
	}

	/** A copy for another document. */
	Item copy() {
		Item c = new Item(name, type);
		c.values = new Vector<Object>(values);
		c.names = names;
		c.authors = authors;
		return c;
	}

	/**
	 * Frees nothing here, unlike Domino, where recycle releases the back-end object and later
	 * calls on it fail.
	 */
	public void recycle() throws NotesException {
	}
}
