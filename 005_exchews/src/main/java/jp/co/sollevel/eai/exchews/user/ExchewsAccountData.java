/*
 * Adds a domain to the user ID and password kept by PasswordBasedAccountDataImpl. The tests set it
 * together with them before the account is used against EWS and the directory.
 */
package jp.co.sollevel.eai.exchews.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.user.IUserKey;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

/**
 * Exchange Web Services 用のアカウント情報。<br>
 * ユーザーID・パスワードに加え、SOAP認証に使うドメイン（userID@domain）を持つ。
 */
public class ExchewsAccountData extends PasswordBasedAccountDataImpl {
	private static final long serialVersionUID = 1L;

	/** SOAP認証・Active Directory のドメイン */
	private String domain;

	public ExchewsAccountData(final IUserKey uid, IServiceInfo serviceInfo) {
		super(uid, serviceInfo);
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
