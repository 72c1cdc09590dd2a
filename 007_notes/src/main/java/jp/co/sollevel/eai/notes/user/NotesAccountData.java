/*
 * Account data whose internet password is just another name for the inherited password.
 */
package jp.co.sollevel.eai.notes.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.user.IUserKey;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class NotesAccountData extends PasswordBasedAccountDataImpl {
	private static final long serialVersionUID = 1L;
	/**
	 * Reading or setting the internet password reads or sets the inherited password, so the two
	 * can never differ.
	 */
	public String getInternetPassword() {
		return super.getPassword();
	}
	public void setInternetPassword(String internetPassword) {
		super.setPassword(internetPassword);
	}
	public NotesAccountData(IUserKey uid, IServiceInfo si) {
		super(uid, si);
	}
}
