/*
 * Read-only view of a configured service record: two server address and port pairs, its store ID
 * and data store index, display name, service code and an account class name.
 */
package jp.co.sollevel.service;

import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.IStoreID;

/**
 * サービス情報を管理するための設定を含むインターフェイス
 */
public interface IServiceInfo extends IRecordObject {

	public String getAccountClassName();

	public String getServerAddress();
	
	public String getServerAddress2();

	public int getPort();

	public int getPort2();
	
	public IStoreID getStoreID();
	
	public IDatabaseIndex getDataStore();

	public String getName();
	
	public String getServiceCode();
}
