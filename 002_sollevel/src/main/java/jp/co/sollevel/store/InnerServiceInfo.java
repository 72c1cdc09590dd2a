/*
 * Extends IServiceInfo with setters for the ports, server fields, name, service code and ten
 * numbered parameters, so code holding this type can fill in service details that other code reads
 * through IServiceInfo.
 */
package jp.co.sollevel.store;

import jp.co.sollevel.service.IServiceInfo;

/**
 * IServiceInfoにサービス情報を設定するためのメソッドを加えたインターフェース。
 */
public interface InnerServiceInfo extends IServiceInfo{
	
	public void setPort2(int s);
	public void setPort(int s);
	public void setServerAddress2(String s);
	public void setServerAddress(String s);
	public void setServer1(String s);
	public void setServer2(String s);
	
	public void setName(String s);
	public void setServiceCode(String s);
	
	public void setParam1(String s);
	public void setParam2(String s);
	public void setParam3(String s);
	public void setParam4(String s);
	public void setParam5(String s);
	public void setParam6(String s);
	public void setParam7(String s);
	public void setParam8(String s);
	public void setParam9(String s);
	public void setParam10(String s);
}
