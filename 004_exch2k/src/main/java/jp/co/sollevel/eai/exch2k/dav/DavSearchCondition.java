/*
 * Builds one predicate for a DAV SQL WHERE clause from a property name, a value type, a value and
 * an operator. getDavSQLWhereClause first renders the value as a literal with buildCast, then
 * joins the quoted name, the operator and that literal with buildOpString. The type and operator
 * must be set before the clause is built, because both helpers call equals on them. The value must
 * also match the type: integer and string types cast it to String, and the datetime type casts it
 * to Date.
 */
package jp.co.sollevel.eai.exch2k.dav;

import java.util.Date;

public class DavSearchCondition {
	private String name;

	private Object value;

	private DavSearchType type = null;

	private DavSearchOperator operator;

	/**
	 * Any operator without its own branch, OP_EQUALS included, falls to the last branch and is
	 * written as name=value with no spaces. OP_LIKE and OP_FORWARD_LIKE produce the same text
	 * here, because their difference lies in the wildcards that buildCast adds.
	 */
	protected String buildOpString(String name, DavSearchOperator op, String value) {
		String rc = null;
		name = "\"" + name + "\"";
		if(op.equals(DavSearchOperator.OP_NOT_EQUAL)) {
			rc = "NOT(" + name + " = " + value + ")";
		}
		else if(op.equals(DavSearchOperator.OP_BIG_EQUAL)) {
			rc = name + " >= " + value;
		}
		else if(op.equals(DavSearchOperator.OP_BIG)) {
			rc = name + " > " + value;
		}
		else if(op.equals(DavSearchOperator.OP_NOT_BIG_EQUAL)) {
			rc = "NOT(" + name + " >= " + value + ")";
		}
		else if(op.equals(DavSearchOperator.OP_NOT_BIG)) {
			rc = "NOT(" + name + " > " + value + ")";
		}
		else if(op.equals(DavSearchOperator.OP_SMALL_EQUAL)) {
			rc = name + " <= " + value ;
		}
		else if(op.equals(DavSearchOperator.OP_SMALL)) {
			rc = name + " < " + value;
		}
		else if(op.equals(DavSearchOperator.OP_NOT_SMALL_EQUAL)) {
			rc = "NOT(" + name + " <= " + value + ")";
		}
		else if(op.equals(DavSearchOperator.OP_NOT_SMALL)) {
			rc = "NOT(" + name + " < " + value + ")";
		}
		else if(op.equals(DavSearchOperator.OP_LIKE)) {
			rc = name + " LIKE " + value;
		}
		else if(op.equals(DavSearchOperator.OP_FORWARD_LIKE)) {
			rc = name + " LIKE " + value;
		}
		else {
			rc = name + "=" + value;
		}
		return rc;
	}

	/**
	 * For example, the name subject with TYPE_STRING, the value it's and OP_LIKE gives the literal
	 * '%it''s%', so the clause reads "subject" LIKE '%it''s%'.
	 */
	protected String buildCast(DavSearchType type, Object value, DavSearchOperator op){
		String rc = null;
		DavDateFormat sdf = new DavDateFormat();
		if(type.equals(DavSearchType.TYPE_INTEGER)) {
			// The value is parsed and printed again, so "007" becomes 7, and text that is not a
			// number throws NumberFormatException.
			rc = String.valueOf(Long.parseLong((String)value));
		}
		else if(type.equals(DavSearchType.TYPE_DATETIME_SZ)) {
			rc = "CAST(\"" + sdf.format((Date)value) + "\" AS \"dateTime\")";
		}
		else {
			// Doubling each single quote keeps the value from closing the literal, so O'Brien
			// becomes 'O''Brien'.
			String literal = escapeQuote((String)value, '\'');
			rc = "'" + literal + "'";
			if(type.equals(DavSearchType.TYPE_STRING)) {
				//任意の文字を意味する % 記号をワイルドカードとして使用します。
				//完全一致の場合は”=”使用
				if(op.equals(DavSearchOperator.OP_LIKE)) {
					rc = "'%" + literal + "%'";
				}
				else if(op.equals(DavSearchOperator.OP_FORWARD_LIKE)){
					rc = "'" + literal + "%'";
				}
			}
		}
		return rc;
	}

	private static String escapeQuote(String s, char quote) {
		// With a null value the concatenation in buildCast yields the text 'null'.
		if (s == null) {
			return null;
		}
		String q = String.valueOf(quote);
		return s.replace(q, q + q);
	}

	public String getDavSQLWhereClause() {

		String clause = null;
		clause = buildOpString(name, operator, buildCast(type, value, operator));
		return clause;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public DavSearchOperator getOperator() {
		return operator;
	}
	public void setOperator(DavSearchOperator operator) {
		this.operator = operator;
	}
	public DavSearchType getType() {
		return type;
	}
	public void setType(DavSearchType type) {
		this.type = type;
	}
	public Object getValue() {
		return value;
	}
	public void setValue(Object value) throws IllegalArgumentException {
		if(value  == null || value instanceof String || value instanceof Date) {
			this.value = value;
		}
		else {
			throw new IllegalArgumentException("value must be an instance of String/Date");
		}
	}

	/**
	 * The setters run in this order, so a rejected value throws IllegalArgumentException only
	 * after the name and type have been assigned.
	 */
	public DavSearchCondition(
			String name,
			DavSearchType type,
			Object value,
			DavSearchOperator op
			) throws IllegalArgumentException {

		this.setName(name);
		this.setType(type);

		this.setValue(value);
		this.setOperator(op);

	}
}
