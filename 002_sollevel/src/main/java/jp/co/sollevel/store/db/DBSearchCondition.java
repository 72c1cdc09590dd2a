/*
 * Search condition for database stores, where one ColumnDescriptor supplies both parts. The
 * column's type becomes the condition type, and the descriptor itself becomes the value.
 */
package jp.co.sollevel.store.db;

import jp.co.sollevel.store.ISearchType;
import jp.co.sollevel.store.SearchCondition;

public class DBSearchCondition extends SearchCondition {

	public enum CONDITION implements ISearchType {
		TYPE_STRING, TYPE_DATE, TYPE_INTEGER
	}

	@SuppressWarnings("unused")
	private DBSearchCondition() {
	}

	public DBSearchCondition(ColumnDescriptor col) {
		super(col.getType(), col);
	}

	@Override
	protected String getTypeName() {
		if (type == CONDITION.TYPE_STRING) {return "CONDITION_TYPE_STRING";}
		if (type == CONDITION.TYPE_DATE) {return "CONDITION_TYPE_DATE";}
		if (type == CONDITION.TYPE_INTEGER) {return "CONDITION_TYPE_INTEGER";}
		return "UNKNOWN TYPE";
	}

	/**
	 * Any type is accepted, so a column type outside CONDITION still builds a condition and prints
	 * as "UNKNOWN TYPE".
	 */
	@Override
	protected boolean typeValidation(ISearchType type)
	{
		// Everytime ok
		return true;
	}

	@Override
	protected boolean valueValidation(Object value)
	{
		// Only a ColumnDescriptor passes. Null fails because instanceof is false for null.
		if (value instanceof ColumnDescriptor) {
			return true;
		}
		return false;
	}
}
