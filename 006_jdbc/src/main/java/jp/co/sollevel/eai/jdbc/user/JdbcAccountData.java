/*
 * Password-based account data for a user key and service info, adding no state or behaviour of its
 * own.
 */
package jp.co.sollevel.eai.jdbc.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.user.IUserKey;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class JdbcAccountData extends PasswordBasedAccountDataImpl
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * Passes both arguments unchanged to the base class constructor.
	 */
	public JdbcAccountData(final IUserKey uid, final IServiceInfo serviceInfo)
	{
		super(uid, serviceInfo);
	}
}
