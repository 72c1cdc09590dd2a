/*
 * Part of the lotus.domino stand-in: the small subset of the Notes formula language that the views
 * and Database.search of this stand-in evaluate (real Domino evaluates full @formulas):
 *   formula := and ('|' and)*      and := cmp ('&' cmp)*      cmp := Item op literal
 *   op := = | != | < | <= | > | >=     literal := "text" | [yyyy/MM/dd[ HH:mm:ss]] | number
 * An item is read by its first value ("" when missing). Text compares without case; a date-only
 * literal compares by day. A value of another type than the literal is only != to it.
 */
package lotus.domino;

final class Formula {
	private final String src;
	private int pos;

	private Formula(String src) {
		this.src = src;
	}

	static boolean matches(String formula, Document doc) throws NotesException {
		if (formula == null || formula.trim().length() == 0) {
			return true;
		}
		Formula f = new Formula(formula);
		boolean rc = f.or(doc);
		if (f.peek() != 0) {
			throw f.error();
		}
		return rc;
	}

	private NotesException error() {
		return new NotesException(4000, "Formula error at " + pos + ": " + src);
	}

	private char peek() {
		while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
			pos++;
		}
		return pos < src.length() ? src.charAt(pos) : 0;
	}

	private boolean or(Document doc) throws NotesException {
		boolean rc = and(doc);
		while (peek() == '|') {
			pos++;
			rc |= and(doc);
		}
		return rc;
	}

	private boolean and(Document doc) throws NotesException {
		boolean rc = cmp(doc);
		while (peek() == '&') {
			pos++;
			rc &= cmp(doc);
		}
		return rc;
	}

	private boolean cmp(Document doc) throws NotesException {
		peek();
		int start = pos;
		while (pos < src.length() && (Character.isLetterOrDigit(src.charAt(pos)) || "$_".indexOf(src.charAt(pos)) >= 0)) {
			pos++;
		}
		if (start == pos) {
			throw error();
		}
		Item item = doc.item(src.substring(start, pos));
		Object value = item == null ? "" : item.first();
		peek();
		String op = src.startsWith("!=", pos) || src.startsWith("<=", pos) || src.startsWith(">=", pos) ? src.substring(pos, pos + 2)
				: (pos < src.length() && "=<>".indexOf(src.charAt(pos)) >= 0 ? src.substring(pos, pos + 1) : null);
		if (op == null) {
			throw error();
		}
		pos += op.length();
		Object lit = literal();
		int c;
		if (lit instanceof String && value instanceof String) {
			c = ((String) value).compareToIgnoreCase((String) lit);
		} else if (lit instanceof Double && value instanceof Double) {
			c = ((Double) value).compareTo((Double) lit);
		} else if (lit instanceof DateTime && value instanceof DateTime) {
			c = ((DateTime) lit).compare((DateTime) value);
		} else {
			return op.equals("!=");
		}
		return op.equals("=") ? c == 0 : op.equals("!=") ? c != 0 : op.equals("<") ? c < 0
				: op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
	}

	private Object literal() throws NotesException {
		char ch = peek();
		int end;
		if (ch == '"' || ch == '[') {
			end = src.indexOf(ch == '"' ? '"' : ']', pos + 1);
			if (end < 0) {
				throw error();
			}
			String text = src.substring(pos + 1, end);
			pos = end + 1;
			return ch == '"' ? (Object) text : DateTime.parse(text);
		}
		end = pos;
		while (end < src.length() && (Character.isDigit(src.charAt(end)) || src.charAt(end) == '.' || src.charAt(end) == '-')) {
			end++;
		}
		if (end == pos) {
			throw error();
		}
		String num = src.substring(pos, end);
		pos = end;
		return Double.valueOf(num);
	}
}
