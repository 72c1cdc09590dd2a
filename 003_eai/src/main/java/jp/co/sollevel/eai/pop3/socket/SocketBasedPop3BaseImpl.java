/*
 * Wraps a POP3 socket in one-shot sessions: each public fetch or delete connects, logs in, takes a
 * fresh UIDL listing, runs one command and quits. Callers pass a UIDL list they got earlier, or
 * null or empty to have one fetched. An index into that list is matched by UIDL value against the
 * fresh listing held in cacheUidls, so a message still resolves after others were deleted on the
 * server. setAccount must be called before open, and cacheUidls is set only between open and
 * close.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.util.Vector;

import jp.co.sollevel.eai.pop3.exception.ServerCommunicationException;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.log.Log;

public class SocketBasedPop3BaseImpl {
	protected Pop3ProtocolSocketImpl socket = null;
	
	/**
	 * Holds the server's UIDL listing from the latest open, in server order; it is null while no
	 * session is open.
	 */
	protected Vector<UidlElement> cacheUidls = null;
	protected int port;
	protected String userID;
	protected String password;
	protected String serverAddress;
	protected String serverAddress2;
	
	public SocketBasedPop3BaseImpl() {
		try {
			// If the socket can't be obtained, the error is only logged and socket stays null, so
			// a later open throws HandleException.
			this.socket = Pop3ProtocolSocketImpl.getInstance_2();
		} catch (HandleException e) {
			Log.error( "couldn't instanciate Pop3ProtocolSocketImpl.",e);
		}
	}
	protected void setAccount(String userId, String passwd, String serverName1, String serverName2, int port) {
		userID = userId;
		password = passwd;
		this.serverAddress = serverName1;
		this.serverAddress2 = serverName2;
		this.port = port;
	}
	/**
	 * Closes the connection and then always throws, so callers never see it return.
	 */
	private boolean errorQuit() throws NoSuchRights {
		close( );
		throw new NoSuchRights("POP Authentication Failed.");
	}

	/**
	 * setAccountで指定したアカウントに対して
	 * 以下のコマンドを順次実行する。
	 *  1. connect
	 *  2. doUser/doPass
	 *  3. doUIDL
	 *
	 */
	protected boolean open( ) throws HandleException{
		if(this.userID == null) throw new HandleException("call setAccount first.");
		if(this.socket == null) throw new HandleException("socket is null. please make instance again.");
		
		// The order is connect, USER, PASS, then UIDL; a refused USER or PASS closes the session
		// and throws NoSuchRights.
		socket.connect(this.serverAddress, this.serverAddress2);
		boolean f =  socket.doUser(this.userID);
		if(!f) errorQuit();
		f = socket.doPass(this.password);
		if(!f) errorQuit();
		String[] rc = socket.doUidl();
		if(rc == null)
			throw new ServerCommunicationException("returns POP ERR on doUidl.");
		// The cache is rebuilt on every open, so positions match the server's current listing.
		this.cacheUidls = new Vector<UidlElement>();
		for(String uidl : rc) 
			cacheUidls.add(new UidlElement(uidl));
		return true;
	}
	/**
	 * UIDLキャッシュを破棄し、接続中であればQUITを送って切断する。
	 */
	protected void close(){
		// The cache is dropped first. QUIT is sent only while the socket is open, and disconnect
		// runs even when QUIT fails.
		if(this.cacheUidls != null)
			this.cacheUidls = null;
		if(this.socket == null) ;// unexcepected
		else if(this.socket.isClosed()) ;
		else{
			try{
				this.socket.doQuit( );
			}catch( HandleException e){
				Log.error("error on QUIT command error." , e);
			}
			socket.disconnect();
		}
	}

	/**
	 * 添え字を逆に
	 */
	protected int reverseIndex(int idx, int size){
		// Turns an index counted from the newest message into one counted from the start: with
		// size 5, idx 0 gives 4 and idx 4 gives 0.
		return size-idx-1;
	}

	public Vector<UidlElement> getUIDLList() throws HandleException{
		Vector<UidlElement> list = null;
		try{
			open( );
			// Keeps a reference to the listing before close sets cacheUidls to null, so the
			// returned list outlives the session.
			list = this.cacheUidls;
			close( );
		}catch( HandleException e){
			// A failure closes the session before the exception is rethrown; the public operations
			// below follow the same pattern.
			close( );
			throw e;
		}
		return list;
	}

	protected Vector<UidlElement> checkUidlListNotEmpty(Vector<UidlElement> uidlList) throws HandleException{
		// A null or empty list is replaced by a fresh listing taken in a separate session.
		if(uidlList == null)
			uidlList = this.getUIDLList();
		else if(uidlList.size() == 0)
			uidlList = this.getUIDLList();
		return uidlList;
	}

	/**
	 * Falls back to the current session's cache instead of opening a session, so it is only
	 * meaningful between open and close.
	 */
	protected Vector<UidlElement> checkUidlListNotEmptyWithoutOpen(Vector<UidlElement> uidlList) throws HandleException{
		if(uidlList == null)
			uidlList = this.cacheUidls;
		else if(uidlList.size() == 0)
			uidlList = this.cacheUidls;
		return uidlList; 
	}

	/**
	 * UIDLのリストのindexを指定してメールヘッダーを取得する。
	 */
	public String getTopByUidlIndex(Vector<UidlElement> uidlList,int idx) throws HandleException{
		String rc = null;
		// This runs before open, because getUIDLList may run its own full session.
		uidlList = checkUidlListNotEmpty(uidlList);
		try{
			open();
			int actualUidlIdx = checkIdxActual(idx, uidlList);
			// A negative index means the chosen UIDL is missing from the fresh listing; then no
			// TOP is sent and null is returned.
			if(actualUidlIdx >= 0){
				rc = this.socket.doTop(actualUidlIdx);
				if(rc == null)
					throw new ServerCommunicationException("returns POP ERR on doTop.");
			}
			close( );
		}catch( HandleException e){
			close( );
			throw e;
		}
		return rc;
	}
	/**
	 * 最新メールから取得する場合のgetTopByUidlIndex
	 */
	public String getTopByUidlIndexR(Vector<UidlElement> uidlList,int idx) throws HandleException{
		uidlList = checkUidlListNotEmpty(uidlList);
		// The list is resolved first, so the reversal uses its real size.
		idx = reverseIndex(idx, uidlList.size());
		return getTopByUidlIndex(uidlList, idx);
	}

	/**
	 * Needs a session the caller already opened, since it reads the socket and cacheUidls
	 * directly.
	 */
	protected String getTopByUidlIndexWithoutOpen(Vector<UidlElement> uidlList,int idx) throws HandleException{
		String rc = null;
		int actualUidlIdx = checkIdxActual(idx, uidlList);
		if(actualUidlIdx >= 0){
			rc = this.socket.doTop(actualUidlIdx);
			if(rc == null)
				throw new ServerCommunicationException("returns POP ERR on doTop.");
		}
		return rc;
	}

	private int convertUidl2Idx(Vector<UidlElement> uidlList, String uidl) throws HandleException{
		uidlList = checkUidlListNotEmpty(uidlList);
		// The result is a position in the resolved list, not on the server; checkIdxActual maps it
		// later.
		int idx = uidlList.indexOf(new UidlElement(uidl));
		if(idx == -1 )
			throw new IncorrectData("given UIDL should be in given uidlList.");
		return idx;
	}

	/**
	 * uidl指定でメールヘッダーを取得する
	 */
	public String getTopByUidl(Vector<UidlElement> uidlList, String uidl) throws HandleException{
		int idx = convertUidl2Idx(uidlList, uidl);
		return getTopByUidlIndex(uidlList, idx);
	}

	protected String getTopByUidlWithoutOpen(Vector<UidlElement> uidlList, String uidl) throws HandleException{
		int idx = convertUidl2Idx(uidlList, uidl);
		return getTopByUidlIndexWithoutOpen(uidlList, idx);
	}

	/**
	 * UIDLのリストのindexを指定してメール全体を取得する。
	 */
	public String getRetrByUidlIndex(Vector<UidlElement> uidlList, int idx) throws HandleException{
		String rc = null;
		uidlList = checkUidlListNotEmpty(uidlList);
		try{
			open();
			int actualUidlIdx = checkIdxActual(idx, uidlList);
			if(actualUidlIdx >= 0){
				rc = this.socket.doRetr(actualUidlIdx);
				if(rc == null)
					throw new ServerCommunicationException("returns POP ERR on doRetr.");
			}
			close( );
		}catch(HandleException e){
			close( );
			throw e;
		}
		return rc;
	}

	public String getRetrByUidlIndexR(Vector<UidlElement> uidlList, int idx) throws HandleException{
		uidlList = checkUidlListNotEmpty(uidlList);
		idx = reverseIndex(idx, uidlList.size());
		return getRetrByUidlIndex(uidlList, idx);
	}

	/**
	 * uidl指定でメール全体を取得する
	 */
	public String getRetrByUidl(Vector<UidlElement> uidlList, String uidl) throws HandleException{
		int idx = convertUidl2Idx(uidlList, uidl);
		return getRetrByUidlIndex(uidlList, idx);
	}

	/**
	 * UIDL指定でメールを消す。
	 */
	public void delete(Vector<UidlElement> uidlList, String uidl) throws HandleException{
		uidlList = checkUidlListNotEmpty(uidlList);
		int idx = convertUidl2Idx(uidlList, uidl);
		try{
			open();
			this.socket.doDelete(checkIdxActual(idx, uidlList));
			close();
		} catch(HandleException e){
			close( );
			throw e;
		}
	}

	/**
	 * UIDL一覧の位置と実際のPop3サーバの位置が異なるので
	 * 補正をかける。
	 */
	private int checkIdxActual(int idx, Vector<UidlElement> uidlList){
		// Takes the UIDL at idx in the caller's list and finds the same UIDL in the fresh cache.
		// With a caller list [a,b,c] where a has since been deleted, idx 2 (c) becomes 1. It
		// returns -1 when the UIDL is absent.
		UidlElement target = uidlList.get(idx);
		return this.cacheUidls.indexOf(target);
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getServerAddress() {
		return serverAddress;
	}
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	public String getServerAddress2() {
		return serverAddress2;
	}
	public void setServerAddress2(String serverAddress2) {
		this.serverAddress2 = serverAddress2;
	}
}
