/*
 * Record that describes a service: primary and standby server address and port, a name, a service
 * code and the owning store ID. Subclasses name their account class; the param setters accept
 * values, but this class keeps none of them.
 */
package jp.co.sollevel.service;

import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.InnerServiceInfo;

/**
 * サービス情報の基底クラス。サービスコードの既定値はストアIDとサービス名から作る。
 */
public abstract class ServiceInfo extends BasicRecordObject implements InnerServiceInfo {

	private static final long serialVersionUID = 1L;

	protected String serverAddress;

	protected String serverAddress2;

	protected int port;

	protected int port2;

	protected String name;

	protected String serviceCode;

	protected IStoreID storeID;

	protected IDatabaseIndex dataStore;

	public ServiceInfo(IStoreID storeID, String name) {
		this.storeID = storeID;
		this.name = name;
		// Built once here, e.g. store ID S1 and name mail give S1.mail, and a null store ID gives
		// .mail; later setName calls do not change it.
		this.serviceCode = (storeID == null ? "" : storeID.getStoreID()) + "." + name;
	}

	public abstract String getAccountClassName();

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String s) {
		this.serverAddress = s;
	}

	public String getServerAddress2() {
		return serverAddress2;
	}

	public void setServerAddress2(String s) {
		this.serverAddress2 = s;
	}

	/**
	 * Alternate setter names that write the same fields as setServerAddress and setServerAddress2.
	 */
	public void setServer1(String s) {
		setServerAddress(s);
	}

	public void setServer2(String s) {
		setServerAddress2(s);
	}

	public int getPort() {
		return port;
	}

	public void setPort(int s) {
		this.port = s;
	}

	public int getPort2() {
		return port2;
	}

	public void setPort2(int s) {
		this.port2 = s;
	}

	public String getName() {
		return name;
	}

	public void setName(String s) {
		this.name = s;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String s) {
		this.serviceCode = s;
	}

	public IStoreID getStoreID() {
		return storeID;
	}

	public IDatabaseIndex getDataStore() {
		return dataStore;
	}

	/**
	 * Does nothing here, as do setParam2 to setParam10; a value set through them is dropped unless
	 * a subclass overrides the setter.
	 */
	public void setParam1(String s) {
	}

	public void setParam2(String s) {
	}

	public void setParam3(String s) {
	}

	public void setParam4(String s) {
	}

	public void setParam5(String s) {
	}

	public void setParam6(String s) {
	}

	public void setParam7(String s) {
	}

	public void setParam8(String s) {
	}

	public void setParam9(String s) {
	}

	public void setParam10(String s) {
	}
}
