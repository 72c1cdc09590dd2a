/*
 * Plain holder implementing IConnectorSession. It stores the UIDL vector and the IMailDTO map
 * exactly as set and returns the same references. Both are null until their setters run.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.util.HashMap;
import java.util.Vector;

import jp.co.sollevel.store.pim.IMailDTO;

public class Pop3ConnectorSession implements IConnectorSession{
	private Vector<UidlElement> uidlList;
	private HashMap<String, IMailDTO> topList;


	@Override
	public Vector<UidlElement> getUidlList() {
		return this.uidlList;
	}

	@Override
	public void setUidlList(Vector<UidlElement> uidlList) {
		this.uidlList = uidlList;
	}

	@Override
	public void setTopList(HashMap<String, IMailDTO> topList) {
		this.topList = topList;
	}

	@Override
	public HashMap<String, IMailDTO> getTopList() {
		return this.topList;
	}

}
