/*
 * Database index whose typeValidation, inherited from StringBasedObjectIndex, accepts only String
 * values, usable wherever IDatabaseIndex is required.
 */
package jp.co.sollevel.store;

/**
 * データベースのインデックスが文字列であるストアにより利用されることを想定して実装したクラスである。<br>
 */

public class StringBasedDatabaseIndex extends StringBasedObjectIndex implements IDatabaseIndex {

	private static final long serialVersionUID = 1L;


	/**
	 * インデックス未設定のインスタンスを生成する
	 */
	public StringBasedDatabaseIndex() {
		super();
	}

	public StringBasedDatabaseIndex(Object object) {
		super(object);
	}

}
