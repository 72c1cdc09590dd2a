/*
 * Service description for POP3 stores: it keeps the store ID and locator through ServiceInfo and
 * names Pop3AccountData as the account class.
 */
package jp.co.sollevel.eai.pop3.store;

import jp.co.sollevel.eai.pop3.user.Pop3AccountData;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.IStoreID;

public class Pop3ServiceInfo extends ServiceInfo {
	private static final long serialVersionUID = 1L;

	public Pop3ServiceInfo(IStoreID si, String locator) {
		super(si, locator);
	}

	public String getAccountClassName() {
		return Pop3AccountData.class.getName();
	}

	
}
