/*
 * Search condition for schedule lookups, limited to three keys: account name, a single date and an
 * object id. Like the address-book condition, it gives the base SearchCondition a type check and a
 * debug label for the inherited type field.
 */
package jp.co.sollevel.store.client;

import jp.co.sollevel.store.ISearchType;
import jp.co.sollevel.store.SearchCondition;

/**
 * {@link Schedule}用の{@link SearchCondition}。<br>
 * {@link SearchCondition}の抽象メソッドに対する実装などを持つ。<br>
 *
 * @see SearchCondition
 */
public class ScheduleSearchCondition extends SearchCondition {

	/**
	 * {@link ISearchType}は3種類存在する。<br>
	 * <ul>
	 * <li>TYPE_ACCOUNTNAME
	 * <li>TYPE_SINGLEDATE
	 * <li>TYPE_OID
	 * </ul>
	 */
	public enum CONDITION implements ISearchType {
		TYPE_ACCOUNTNAME, TYPE_SINGLEDATE, TYPE_OID
	}

	@SuppressWarnings("unused")
	private ScheduleSearchCondition() {
	}

	/**
	 * @param type {@link ISearchType}
	 * @param value Object
	 *
	 * @see CONDITION
	 */
	public ScheduleSearchCondition(ISearchType type, Object value) {
		super(type, value);
	}

	/**
	 * 指定された引数{@link ISearchType}のデバッグ用の文字列表現を取得する。<br>
	 *
	 * @return デバッグ用文字列
	 */
	protected String getTypeName() {
		// Labels are matched by identity against this class's constants. A type from another
		// CONDITION enum yields "UNKNOWN TYPE".
		if (type == CONDITION.TYPE_ACCOUNTNAME)
			return "CONDITION_TYPE_ACCOUNTNAME";

		if (type == CONDITION.TYPE_SINGLEDATE)
			return "CONDITION_TYPE_SINGLEDATE";

		if (type == CONDITION.TYPE_OID)
			return "CONDITION_TYPE_OID";

		return "UNKNOWN TYPE";
	}

	/**
	 * 指定された{@link ISearchType}が{@link CONDITION}列挙子の値であることを検証する。
	 *
	 * @see CONDITION
	 */
	protected boolean typeValidation(ISearchType type) {
		// Returns true only for the three constants above. Null and every other ISearchType are
		// rejected.
		if (type == CONDITION.TYPE_ACCOUNTNAME)
			return true;

		if (type == CONDITION.TYPE_SINGLEDATE)
			return true;

		if (type == CONDITION.TYPE_OID)
			return true;

		return false;
	}
}
