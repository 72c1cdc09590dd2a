/*
 * Holds one WHERE condition as five values that the constructor sets once and that are only read
 * through getters afterwards.
 */
package jp.co.sollevel.store.db;

import jp.co.sollevel.store.ISearchType;

/**
 * WHERE句の1条件（結合子、列名、演算子、値）。
 * 結合子は5文字固定で、先頭の結合子は切り落とされる。
 */
public class ColumnDescriptor {

	public static final String PREFIX_AND = " AND ";

	/**
	 * Two leading spaces give OR the same width as AND.
	 */
	public static final String PREFIX_OR = "  OR ";

	private ISearchType type;

	private String prefix;

	private String name;

	private String operator;

	private Object value;

	public ColumnDescriptor(ISearchType type, String prefix, String name, String operator, Object value) {
		this.type = type;
		this.prefix = prefix;
		this.name = name;
		this.operator = operator;
		this.value = value;
	}

	public ISearchType getType() {
		return type;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getName() {
		return name;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
