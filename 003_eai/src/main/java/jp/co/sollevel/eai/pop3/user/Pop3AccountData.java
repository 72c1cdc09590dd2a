/*
 * Password-based account data bound to a user key and service info, adding nothing to what its
 * parent does.
 */
package jp.co.sollevel.eai.pop3.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.user.IUserKey;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class Pop3AccountData extends PasswordBasedAccountDataImpl
{
	
	private static final long serialVersionUID = 1L;

	public Pop3AccountData( IUserKey uid, IServiceInfo serviceInfo )
	{
		super( uid, serviceInfo );
	}

	

}
