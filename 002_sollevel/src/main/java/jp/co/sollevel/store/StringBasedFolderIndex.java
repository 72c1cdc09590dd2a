/*
 * Folder index whose inherited typeValidation accepts only String values, usable wherever
 * IFolderIndex is required, such as FolderMetadata.setOid.
 */
package jp.co.sollevel.store;

/**
 * フォルダのインデックスが文字列であるストアにより利用されることを想定して実装したクラスである。<br>
 */

public class StringBasedFolderIndex extends StringBasedObjectIndex implements IFolderIndex {

	private static final long serialVersionUID = 1L;


	/**
	 * インデックス未設定のインスタンスを生成する
	 */
	public StringBasedFolderIndex() {
		super();
	}

	public StringBasedFolderIndex(Object object) {
		super(object);
	}

}
