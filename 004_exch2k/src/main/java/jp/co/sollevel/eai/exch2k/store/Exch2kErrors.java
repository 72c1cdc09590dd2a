/*
 * Groups the numeric error codes for the Exch2k store as public int constants; the class holds no
 * instance state or behaviour.
 */
package jp.co.sollevel.eai.exch2k.store;

public class Exch2kErrors {

	/**
	 * ファイルが存在しない場合にスローされるエラー
	 */
	public static final int FILE_DOESNT_EXIST = 4003;
	


	
	/**
	 * セッション無しで操作した場合発生エラー
	 */
	public static final int SESSION_NOT_FOUND = 4062;
	
	/**
	 * ユーザ名またはパスワードが不正な場合発生エラー
	 */
	public static final int INVALID_USER_PASSWORD = 4486; //0x1186

	/**
	 * 日付指定が不正な場合発生エラー
	 */
	public static final int INVALID_DATE = 4045; //0x0FCD
}
