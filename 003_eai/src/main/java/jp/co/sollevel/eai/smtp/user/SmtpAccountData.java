/*
 * Reuses the password-based account unchanged for SMTP and keeps the same two-argument
 * constructor.
 */
package jp.co.sollevel.eai.smtp.user;

import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.user.IUserKey;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

public class SmtpAccountData extends PasswordBasedAccountDataImpl
{
	
	private static final long serialVersionUID = 1L;

	public SmtpAccountData( IUserKey uid, IServiceInfo serviceInfo )
	{
		super( uid, serviceInfo );
	}

}
