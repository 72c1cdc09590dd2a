/*
 * Account data for the Exch2k service, created from a user key and service information; it adds no
 * fields or methods, so all behaviour comes from PasswordBasedAccountDataImpl.
 */
package jp.co.sollevel.eai.exch2k.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.user.IUserKey;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

/**
 * Exch2kに特化した情報持ち
 * 
 * 
 */
public class Exch2kAccountData extends PasswordBasedAccountDataImpl {
	private static final long serialVersionUID = 1L;

	/**
	 * @param uid
	 * @param serviceInfo
	 */
	public Exch2kAccountData(final IUserKey uid, IServiceInfo serviceInfo) {
		super(uid, serviceInfo);
	} // end of new Exch2kAccountData(IUserKey,IServiceInfo);
}
