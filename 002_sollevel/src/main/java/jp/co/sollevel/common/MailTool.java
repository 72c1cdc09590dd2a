/*
 * Checks that a MailAddress's address part has the form local@domain, with domain labels of
 * letters, digits and hyphens joined by dots; a null address or a blank part yields the
 * allowNullOrBlankMailAddress flag, which is true unless set otherwise.
 */
package jp.co.sollevel.common;

import java.util.regex.Pattern;

import jp.co.sollevel.store.pim.MailAddress;

/**
 * メールアドレスの検査。
 */
public class MailTool {

	/** local@domain（ドメインはドットで区切った1つ以上のラベル） */
	private static final Pattern ADDRESS = Pattern.compile(
			"[A-Za-z0-9!#$%&'*+/=?^_`{|}~.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*");

	/** アドレスが null・空のときに正しいとみなすか */
	private boolean allowNullOrBlankMailAddress = true;

	public void setAllowNullOrBlankMailAddress(boolean allow) {
		this.allowNullOrBlankMailAddress = allow;
	}

	/**
	 * アドレス部が local@domain の形かを返す。null・空のアドレスは設定に従う。
	 */
	public boolean checkAddressFormat(MailAddress address) {
		String s = address == null ? null : address.getAddressPart();
		if (s == null || s.trim().length() == 0) {
			return allowNullOrBlankMailAddress;
		}
		// The whole string must match: a@b passes, a@b. does not.
		return ADDRESS.matcher(s).matches();
	}
}
