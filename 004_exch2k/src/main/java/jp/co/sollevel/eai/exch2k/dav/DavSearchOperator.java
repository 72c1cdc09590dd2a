/*
 * Holds the operator constants that DavSearchCondition compares by reference. buildOpString writes
 * BIG as >, SMALL as <, and their EQUAL forms with =, and it wraps each NOT_ form in NOT(...).
 */
package jp.co.sollevel.eai.exch2k.dav;

public class DavSearchOperator {
	/**
	 * OP_EQUALS has no branch of its own and takes the default = rendering.
	 */
	public static final DavSearchOperator OP_EQUALS = new DavSearchOperator();
	public static final DavSearchOperator OP_NOT_EQUAL = new DavSearchOperator();
	public static final DavSearchOperator OP_BIG_EQUAL = new DavSearchOperator();
	public static final DavSearchOperator OP_BIG = new DavSearchOperator();
	public static final DavSearchOperator OP_NOT_BIG_EQUAL = new DavSearchOperator();
	public static final DavSearchOperator OP_NOT_BIG = new DavSearchOperator();
	public static final DavSearchOperator OP_SMALL_EQUAL = new DavSearchOperator();
	public static final DavSearchOperator OP_SMALL = new DavSearchOperator();
	public static final DavSearchOperator OP_NOT_SMALL_EQUAL = new DavSearchOperator();
	public static final DavSearchOperator OP_NOT_SMALL = new DavSearchOperator();
	//任意の文字を意味する % 記号をワイルドカードとして使用します。
	public static final DavSearchOperator OP_LIKE = new DavSearchOperator();
	/**
	 * Only the value's end gets the % wildcard, so the search matches by prefix.
	 */
	public static final DavSearchOperator OP_FORWARD_LIKE = new DavSearchOperator();
}
