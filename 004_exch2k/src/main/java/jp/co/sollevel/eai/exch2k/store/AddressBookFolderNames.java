package jp.co.sollevel.eai.exch2k.store;

/**
 * <p>アドレス帳としてのフォルダの取り扱い定義用
 */
public abstract class AddressBookFolderNames {
	/**
	 * Exchangeにおける連絡先フォルダ名の通称
	 */
	public static final String DEFAULT_EXCHANGE_ADDRESSBOOK_PATH_ELEMENT = "連絡先"; //$NON-NLS-N$

	/**
	 * 共有アドレス帳(ActiveDirectory)を示すフォルダパス名
	 */
	public static final String DEFAULT_ACCOUNT_BOX_PATH_NAME = "ActiveDirectory"; //$NON-NLS-N$
}
