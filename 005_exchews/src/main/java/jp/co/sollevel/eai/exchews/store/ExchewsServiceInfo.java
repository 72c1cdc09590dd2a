/*
 * Holds the connection settings for one EWS service. The endpoint URI is built on each call from
 * the protocol prefix, the inherited server address and the fixed EWS path. The primary and
 * standby directory addresses are kept for the address book. getAccountClassName names
 * ExchewsAccountData, and the tests use that name to build accounts by reflection.
 */
package jp.co.sollevel.eai.exchews.store;

import jp.co.sollevel.eai.exchews.user.ExchewsAccountData;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.IStoreID;

/**
 * Exchange Web Services のサービス情報。<br>
 * サーバーアドレス（Exchange）とプロトコルからエンドポイントURIを作り、
 * アドレス帳が使う Active Directory（主・待機）のアドレスを持つ。
 */
public class ExchewsServiceInfo extends ServiceInfo {
	private static final long serialVersionUID = 1L;

	/** EWS のパス */
	protected static final String EWS_PATH = "/EWS/Exchange.asmx";

	/**
	 * Defaults to the connector's standard prefix, so the endpoint has a scheme even when no
	 * prefix setting is given.
	 */
	protected String protocolPrefix = EAIExchewsBase.DEFAULT_PROTOCOL_PREFIX;

	protected String adAddress;

	/**
	 * Standby directory address; the tests fill it from the standbyADAddress setting.
	 */
	protected String adAddress2;

	public ExchewsServiceInfo(IStoreID storeID, String name) {
		super(storeID, name);
	}

	public String getAccountClassName() {
		return ExchewsAccountData.class.getName();
	}

	/**
	 * エンドポイントURI（プロトコル＋サーバーアドレス＋EWSのパス）を返す。
	 */
	public String getEndPointUri() {
		return protocolPrefix + serverAddress + EWS_PATH;
	}

	public String getProtocolPrefix() {
		return protocolPrefix;
	}

	public void setProtocolPrefix(String protocolPrefix) {
		this.protocolPrefix = protocolPrefix;
	}

	public String getAdAddress() {
		return adAddress;
	}

	public void setAdAddress(String adAddress) {
		this.adAddress = adAddress;
	}

	public String getAdAddress2() {
		return adAddress2;
	}

	public void setAdAddress2(String adAddress2) {
		this.adAddress2 = adAddress2;
	}
}
