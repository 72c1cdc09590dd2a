/*
 * Search condition for address-book lookups. It fixes the four accepted search keys: first name,
 * last name, display name and account name. It also supplies the base SearchCondition with a type
 * check and a debug label. A caller builds one from a CONDITION constant and the value to match,
 * and the base class keeps the type as the inherited type field that getTypeName reads.
 */
package jp.co.sollevel.store.client;

import jp.co.sollevel.store.ISearchType;
import jp.co.sollevel.store.SearchCondition;

/**
 * {@link AddressBook}用の{@link SearchCondition}。<br>
 * {@link SearchCondition}の抽象メソッドに対する実装などを持つ。<br>
 *
 * @see SearchCondition
 */
public class AddressBookSearchCondition extends SearchCondition {

	/**
	 * 指定可能な{@link ISearchType}は4つ存在する。<br>
	 * <ul>
	 *     <li>TYPE_FIRSTNAME
	 *     <li>TYPE_LASTNAME
	 *     <li>TYPE_DISPLAYNAME
	 *     <li>TYPE_ACCOUNTNAME
	 * </ul>
	 */
	public enum CONDITION implements ISearchType
	{
		TYPE_FIRSTNAME, TYPE_LASTNAME, TYPE_DISPLAYNAME, TYPE_ACCOUNTNAME
	}

	/**
	 * The no-argument constructor is private, so outside code cannot create a condition without a
	 * type and a value.
	 */
	@SuppressWarnings("unused")
	private AddressBookSearchCondition()
	{
	}

	/**
	 * @param type {@link ISearchType}
	 * @param value Object
	 */
	public AddressBookSearchCondition(ISearchType type, Object value)
	{
		super(type, value);
	}

	/**
	 * 指定された{@link ISearchType}のデバッグ用の文字列表現を取得する。<br>
	 * @return デバッグ用文字列
	 */
	protected String getTypeName()
	{
		// Comparisons use identity, which is exact for enum constants. Any other ISearchType,
		// including a same-named constant of another class's CONDITION, falls through to "UNKNOWN
		// TYPE".
		if (type == CONDITION.TYPE_FIRSTNAME) return "CONDITION_TYPE_FIRSTNAME";
		if (type == CONDITION.TYPE_LASTNAME) return "CONDITION_TYPE_LASTNAME";
		if (type == CONDITION.TYPE_DISPLAYNAME) return "CONDITION_TYPE_DISPLAYNAME";
		if (type == CONDITION.TYPE_ACCOUNTNAME) return "CONDITION_TYPE_ACCOUNTNAME";
		return "UNKNOWN TYPE";
	}

	/**
	 * 指定された{@link ISearchType}が{@link jp.co.sollevel.store.client.AddressBookSearchCondition.CONDITION
	 * CONDITION}列挙子の値であるかを判定する。<br>
	 */
	protected boolean typeValidation(ISearchType type)
	{
		// Only this class's four constants pass. Null, or a constant from any other ISearchType
		// enum, returns false.
		if (type == CONDITION.TYPE_FIRSTNAME) return true;
		if (type == CONDITION.TYPE_LASTNAME) return true;
		if (type == CONDITION.TYPE_DISPLAYNAME) return true;
		if (type == CONDITION.TYPE_ACCOUNTNAME) return true;
		return false;
	}
}
