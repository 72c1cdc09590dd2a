package jp.co.sollevel.eai.exch2k.store;

import jp.co.sollevel.eai.exch2k.user.Exch2kAccountData;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.IStoreID;

/**
 * Settings of the Exchange 2000 stores: serverAddress is the primary Active Directory (also
 * asked as DNS server), standbyADAddress the standby one, casAddress the Exchange host used in
 * the URLs (when empty it is found through AD and DNS), protocolPrefix http:// or https://.
 */
public class Exch2kServiceInfo extends ServiceInfo {
	private static final long serialVersionUID = 1L;

	private String standbyADAddress;

	private String casAddress;

	String protocolPrefix;

	public Exch2kServiceInfo(IStoreID storeID, String name) {
		super(storeID, name);
	}

	public String getAccountClassName() {
		return Exch2kAccountData.class.getName();
	}

	public String getStandbyADAddress() {
		return standbyADAddress;
	}

	public void setStandbyADAddress(String standbyADAddress) {
		this.standbyADAddress = standbyADAddress;
	}

	public String getCasAddress() {
		return casAddress;
	}

	public void setCasAddress(String casAddress) {
		this.casAddress = casAddress;
	}

	public void setProtocolPrefix(String protocolPrefix) {
		this.protocolPrefix = protocolPrefix;
	}
}
