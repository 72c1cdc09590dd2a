/*
 * Drives one POP3 conversation over the socket handled by BaseSocketImpl. connect reads and checks
 * the server greeting; then each do* method builds a Pop3SocketCommand, sends it through the
 * inherited transaction, and turns the reply into a boolean, numbers, UIDs or message text.
 * Callers pass zero-based message numbers, which are converted here to POP3's one-based numbering.
 * A reply not starting with +OK yields false or null rather than an exception, while I/O failures
 * become ServerCommunicationException. Mailbox commands assume connect succeeded and that USER and
 * PASS were accepted.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.sollevel.eai.pop3.exception.ServerCommunicationException;
import jp.co.sollevel.eai.pop3.socket.Pop3SocketCommand.CMD;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.log.Log;

/**
 * SocketImpl実装
 * Socketを生成し、POP3プロトコルに対応したコマンドを送出して
 * プロトコルの解釈成功·失敗を判断し、成功時にはロジック処理を行う。
 */
public class Pop3ProtocolSocketImpl extends BaseSocketImpl{

	//正常返信パターン
	private String OK_Pattern = "^\\+OK.*$";

	//STAT返信パターン
	private Pattern STAT_Pattern = Pattern.compile("^\\+OK *([0-9]*) *([0-9]*) *$");
	//UIDL返信パターン
	private Pattern UIDL_Pattern = Pattern.compile("^\\+OK *([0-9]*) *(.*) *$");


	/**
	 * 複数行応答の終端行（"."のみ）かを判定する
	 */
	@Override
	protected boolean isTerminate(String line) {
		// POP3 ends a multi-line reply with a line holding only a dot, so only that exact string
		// counts as the end.
		if(".".equals(line))
			return true;
		else
			return false;
	}


	protected Pop3ProtocolSocketImpl() {
		// POP3's standard port, used by the two-argument connect.
		defaultPort = 110;
	}

	/**
	 * The constructor is protected, so code outside the package obtains instances through this or
	 * getInstance.
	 */
	public static Pop3ProtocolSocketImpl getInstance_2() throws HandleException {
		return new Pop3ProtocolSocketImpl();
	}

	public boolean doUser(String username) throws HandleException {
		String rc = "";
		try {
			rc = super.transaction(new Pop3SocketCommand(CMD.USER, username));
		}catch(IOException e) {
			// A caught exception that is already a HandleException is rethrown unchanged. Any
			// other I/O failure is wrapped with the command name; the same handling repeats in
			// each do* method.
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on USER command transaction.", e);
		}

		return isOk(rc);
	}

	public boolean doPass(String password) throws HandleException {
		String rc = "";
		try {
			rc = super.transaction(new Pop3SocketCommand(CMD.PASS, password));
		}catch(IOException e) {
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on PASS command transaction.", e);
		}

		return isOk(rc);
	}




	/**
	 * +OK(number) (size)
	 * @return [number,size]
	 * @throws HandleException 数値への変換に失敗した場合
	 */
	public int[] doStat() throws HandleException {
		String rc = "";
		try {
			rc = super.transaction(new Pop3SocketCommand(CMD.STAT));
		}catch(IOException e) {
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on STAT command transaction.", e);
		}

		// An -ERR reply gives null, while a +OK reply without two numbers fails in parsing below.
		if(isOk(rc) == false) return null;

		// Because the pattern allows empty digit groups, a bare "+OK" reaches Integer.parseInt
		// with an empty string and ends as a HandleException here.
		try {
			return parseStatReturn(rc);
		}catch(NumberFormatException e) {
			throw new HandleException("STAT command reply("+rc+") is number format error.",e);
		}
	}
	/**
	 * 数値への変換に失敗した場合
	 * @param line
	 * @return
	 * @throws NumberFormatException
	 */
	private int[] parseStatReturn(String line) throws NumberFormatException {

		int[] rc = null;

		Matcher m = STAT_Pattern.matcher(line);
		// For "+OK 2 320" this yields [2, 320], the message count and total size; a non-matching
		// line returns null.
		if(m.find()) {
			rc = new int[2];
			String number = m.group(1);
			String bytes = m.group(2);
			Log.debug("number="+number+",bytes="+bytes);

			rc[0] = Integer.parseInt( number );
			rc[1] = Integer.parseInt( bytes   );
		}
		return rc;
	}
	/**
	 *
	 * @param messageNo ZEROBASE
	 * @return 存在しない,該当なしエラー時「null」
	 * 			(UIDL)
	 * @throws HandleException
	 */
	public String doUidl(int messageNo) throws HandleException {
		//呼び出し側はZEROBASEだが、POP3は1ＢＡＳＥなので、+1してからコマンド送信
		messageNo++;
		String rc = "";
		try {
			// The number sent is one higher than the caller's, e.g. index 0 requests message 1.
			rc = super.transaction(new Pop3SocketCommand(CMD.UIDL,""+messageNo));
		}catch(IOException e) {
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on UIDL command transaction.", e);
		}

		if(isOk(rc) == false) return null;

		return parseUidlReturn(rc);
	}

	public String parseUidlReturn(String line) {
		if(line == null) return null;

		String rc = null;
		// Group 2 is everything after the message number, so "+OK 1 abc" gives "abc".
		Matcher m = UIDL_Pattern.matcher(line);
		if(m.find()) {
			String uidl = m.group(2);
			rc = uidl;
		}
		return rc;
	}

	public String[] doUidl() throws HandleException {

		String rc = "";
		try {
			// Without a number, UIDL lists every message, so the multi-line flag is set as for TOP
			// and RETR.
			rc = super.transaction(new Pop3SocketCommand(CMD.UIDL), true);
		}catch(IOException e) {
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on UIDL command transaction.", e);
		}
		// The first line is the status. Each later line is "number uid", and only the token after
		// the first space is kept, so "+OK\n1 abc\n2 def" gives ["abc", "def"].
		String[] uidls = rc.split("\n");
		if(isOk(uidls[0]) == false) return null;

		Vector v = new Vector();
		for(int i=1; i<uidls.length; i++) {
			v.add(uidls[i].split(" ")[1]);
		}
		return (String[]) v.toArray(new String[0]);
	}




	/**
	 *
	 * @param messageNo ZEROBASE
	 * @return 存在しない,该当なしエラー時「null」
	 * @throws HandleException
	 */
	public String doTop(int messageNo) throws HandleException {
		//呼び出し側はZEROBASEだが、POP3は1ＢＡＳＥなので、+1してからコマンド送信
		messageNo++;

		String rc = "";
		try {
			// The line count "0" asks the server for headers only, with no body lines.
			rc = super.transaction(new Pop3SocketCommand(CMD.TOP, ""+messageNo, "0"), true);
		}catch(IOException e) {
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on TOP command transaction.", e);
		}
		return parseTopRetrLines(rc);
	}

	public String doRetr(int messageNo) throws HandleException {
		//呼び出し側はZEROBASEだが、POP3は1ＢＡＳＥなので、+1してからコマンド送信
		messageNo++;

		String rc = "";
		try {
			rc = super.transaction(new Pop3SocketCommand(CMD.RETR, ""+messageNo), true);
		}catch(IOException e) {
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on RETR command transaction.", e);
		}
		return parseTopRetrLines(rc);
	}

	public boolean doDelete(int messageNo) throws HandleException {
		//呼び出し側はZEROBASEだが、POP3は1ＢＡＳＥなので、+1してからコマンド送信
		messageNo++;

		String rc = "";
		try {
			// DELE answers with a single status line, so the multi-line flag is false.
			rc = super.transaction(new Pop3SocketCommand(CMD.DELE, ""+messageNo), false);
		}catch(IOException e) {
			if((Object)e instanceof HandleException)
				throw (HandleException)(Object)e;
			else
				throw new ServerCommunicationException("error on DELETE command transaction.", e);
		}

		return isOk(rc);
	}

	/**
	 * Drops the status line and returns the rest, so "+OK\nSubject: x" becomes "Subject: x". A
	 * reply without a newline has indexOf -1, so substring(0) returns it whole.
	 */
	private String parseTopRetrLines(String rc) {
		if(rc == null) return null;
		if(rc.startsWith("+OK") == false) return null;
		return rc.substring(rc.indexOf("\n")+1);
	}

	public boolean doQuit() throws HandleException {
		// I/O failures are only logged, so closing still proceeds on a broken connection; the
		// method returns true whenever it returns normally.
		try {
			super.transaction(new Pop3SocketCommand(CMD.QUIT));
		}catch(IOException e) {
			Log.error("error on QUIT command transaction.",e);
		}
		return true;
	}


	/**
	 * 正常返信
	 * @return
	 */
	protected boolean isOk(String line) {
		// The whole line must match "+OK..."; anything else, such as "-ERR no such message", is
		// logged at trace and reported as false.
		if(line == null) return false;
		boolean rc = line.matches(OK_Pattern);
		if(rc == false) {
			Log.trace("pop3 returns error:"+line);
		}
		return rc;
	}

	@Override
	public void connect(String server1, String server2, int port) throws HandleException {
		super.connect(server1, server2, port);
		String line = null;
		try {
			// The server sends its greeting before any command, so it is consumed here; otherwise
			// the first command would read the greeting as its reply.
			line = this.reader.readLine();
		}catch(SocketTimeoutException e) {
			Log.debug("Socket.reading, connection timeout.",e);
			throw new ServerCommunicationException("error on connect timeout.",e);
		}catch(IOException e) {
			Log.debug("Socket.reading, connect error.",e);
			throw new ServerCommunicationException("error on connect.",e);
		}
		// A null line means the stream ended before any greeting arrived.
		if(line == null) {
			Log.debug("Socket.reading, returns null on connect.");
			throw new ServerCommunicationException("POP connection is not alive.");
		}
		if(isOk(line) == false) {
			Log.debug("pop3 returns error on connect. "+line);
			throw new ServerCommunicationException("pop3 returns error on connect. "+line);
		}
		Log.trace("pop3:"+line);
	}
	@Override
	public void connect(String server1, String server2) throws HandleException {
		// Falls back to defaultPort, 110 as set in the constructor.
		this.connect(server1, server2, defaultPort);
	}



	/**
	 * BaseSocketImplとして新しいインスタンスを返す
	 *
	 * @return
	 * @throws HandleException
	 */
	public static BaseSocketImpl getInstance() throws HandleException {
		// Same object as getInstance_2, typed as the base class for callers that only need
		// BaseSocketImpl.
		return Pop3ProtocolSocketImpl.getInstance_2();
	}
}
