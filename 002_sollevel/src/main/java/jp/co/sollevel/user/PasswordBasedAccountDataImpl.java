/*
 * Links one user key and one service's info to the user ID and password used to log in to that
 * service. The user ID and password stay null until set, and every value can be replaced through
 * its setter.
 */
package jp.co.sollevel.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.store.BasicRecordObject;

/**
 * ユーザIDとパスワードで認証するアカウント。
 */
public class PasswordBasedAccountDataImpl extends BasicRecordObject implements IAccountData,
		IPasswordBasedAccountData {

	private static final long serialVersionUID = 1L;

	private IUserKey uid;

	private IServiceInfo serviceInfo;

	private String userID;

	private String password;

	/**
	 * This (IUserKey, IServiceInfo) signature is the one looked up reflectively when an account is
	 * built from the class name its service info gives.
	 */
	public PasswordBasedAccountDataImpl(IUserKey uid, IServiceInfo si) {
		this.uid = uid;
		this.serviceInfo = si;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public IServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	public void setServiceInfo(IServiceInfo sinfo) {
		this.serviceInfo = sinfo;
	}

	public IUserKey getUid() {
		return uid;
	}

	public void setUid(IUserKey uid) {
		this.uid = uid;
	}
}
