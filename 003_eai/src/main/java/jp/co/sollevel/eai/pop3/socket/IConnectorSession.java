/*
 * Per-session state for the POP3 connector: a Vector of UidlElement entries and a HashMap from
 * String keys to IMailDTO, each with a getter and setter.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.util.HashMap;
import java.util.Vector;

import jp.co.sollevel.store.pim.IMailDTO;

public interface IConnectorSession {

	public abstract Vector<UidlElement> getUidlList();

	public abstract void setUidlList(Vector<UidlElement> uidlList);

	public abstract void setTopList(HashMap<String, IMailDTO> topList);

	public abstract HashMap<String, IMailDTO> getTopList();

}
