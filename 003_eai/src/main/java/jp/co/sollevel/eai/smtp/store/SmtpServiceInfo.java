/*
 * Service info for the SMTP store that names SmtpAccountData as its account class and carries an
 * extra mail address string.
 */
package jp.co.sollevel.eai.smtp.store;

import jp.co.sollevel.eai.smtp.user.SmtpAccountData;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.IStoreID;

public class SmtpServiceInfo extends ServiceInfo {

	private static final long serialVersionUID = 1L;
	
	protected String mailAddress;
	
	
	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public SmtpServiceInfo(IStoreID id, String attachedType){
		super(id, attachedType);
	}
	
	public String getAccountClassName(){
		return SmtpAccountData.class.getName();
	}
	
	/**
	 * The generic first parameter lands in mailAddress, the same field setMailAddress writes.
	 */
	public void setParam1(String value){
		mailAddress = value;
	}
	
}
