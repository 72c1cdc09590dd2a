/*
 * Base for line-based TCP clients: connect opens a socket to a primary host and falls back to a
 * secondary one, transaction writes one CRLF-terminated command and reads the reply, and
 * disconnect closes the shared socket, reader and writer and clears them. Subclasses supply
 * isTerminate, which decides where a multi-line reply ends, and set defaultPort for the
 * two-argument connect. connect must succeed before transaction is called, because reader and
 * writer are null before connecting and after disconnect. Timeouts are read from properties on the
 * first connect.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Properties;

import jp.co.sollevel.common.PropertyHandlerBaseImpl;
import jp.co.sollevel.eai.pop3.exception.ServerCommunicationException;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;

/**
 * ソケットを使ったTCP接続用基礎クラス.
 */
abstract public class BaseSocketImpl {
    /** Socket. */
    protected Socket clientSocket = null;
    /** reader. */
    protected BufferedReader reader = null;
    /** writer. */
    protected BufferedWriter writer = null;
    /** デフォルトポート. */
    protected int defaultPort = 0;

    /** 接続のためのタイムアウト/ミリ秒 . */
    protected int connection_timeout = 3000;

    /** 接続後のトランザクションのためのタイムアウト/ミリ秒 . */
    protected int transaction_timeout = 1000 * 30;

    /** プロパティファイル. */
    private Properties prop = null;

    /**
     * フェクトリ.
     * @return ベースソケット実装クラス
     * @throws HandleException 業務例外
     */
    public static BaseSocketImpl getInstance() throws HandleException {
        // Always throws; static methods are not overridden, so a subclass needs its own
        // getInstance to produce instances.
        throw new HandleException(
                "don't call BaseSocketImpl.getInstance() directly. use sub-class.");
    }

    /**
     * 接続.
     * @param server1 サーバ名(IPアドレス)1
     * @param server2 サーバ名(IPアドレス)2
     * @throws HandleException 業務例外
     */
    public void connect(final String server1, final String server2)
                throws HandleException {
        // Uses defaultPort, which is 0 unless a subclass sets it, and in that case the port check
        // below throws IncorrectData.
        connect(server1, server2, defaultPort);
    }

    /**
     * 接続.
     * @param server1 サーバ名(IPアドレス)1
     * @param server2 サーバ名(IPアドレス)2
     * @param port ポート番号.
     * @throws HandleException 業務例外
     */
    public void connect(final String server1, final String server2,
            final int port) throws HandleException {
        // Only server1 is required; server2 may be null or empty to disable the fallback.
        if (server1 == null) {
            throw new IncorrectData("server must not be null.");
        }
        if (port <= 0) {
            throw new IncorrectData("port number must be greater than 0.");
        }

        // タイムアウト値の設定
        if (prop == null) {
            try {
                // Keys are in seconds and converted to milliseconds, e.g. connection_timeout_sec=5
                // gives 5000; missing keys give 3 and 30 seconds.
                prop = PropertyHandlerBaseImpl.getInstance().getProperties(
                        "jp.co.sollevel.eai.pop3.socket.BaseSocketImpl");
                connection_timeout = Integer.parseInt(prop.getProperty(
                        "connection_timeout_sec", "3")) * 1000;
                transaction_timeout = Integer.parseInt(prop.getProperty(
                        "transaction_timeout_sec", "30")) * 1000;
            } catch (Exception e) {
                // On failure the field defaults stay in effect; if getProperties itself failed,
                // prop stays null and the next connect tries again.
                Log.error("", e);
            }
        }

        // server1への接続
        try {
            clientSocket = new Socket();
            SocketAddress addr = new InetSocketAddress(server1, port);
            // The connect timeout bounds only the connection attempt; setSoTimeout then bounds
            // each later read, which surfaces as SocketTimeoutException in transaction.
            clientSocket.connect(addr, connection_timeout);
            clientSocket.setSoTimeout(transaction_timeout);
            // ISO-8859-1 maps every byte to one char, so reply bytes never fail to decode; the
            // writer uses the platform default charset.
            reader = new BufferedReader(new InputStreamReader(clientSocket
                    .getInputStream(), "ISO-8859-1"));
            writer = new BufferedWriter(new OutputStreamWriter(clientSocket
                    .getOutputStream()));
            // Returning here skips the server2 attempt.
            return;
        } catch (IOException ioe) {
            Log.debug(server1 + " connection failed.(" + ioe.getMessage()
                    + ") try server2...", ioe);
            // With no fallback host, state is cleared and ServerDown reports server1's failure.
            if (server2 == null || "".equals(server2)) {
                disconnect();
                throw new ServerDown(server1 + " connection failed.("
                        + ioe.getMessage() + ")");
            }
        }
        
        // server2への接続
        try {
            clientSocket = new Socket();
            SocketAddress addr = new InetSocketAddress(server2, port);
            clientSocket.connect(addr, connection_timeout);
            clientSocket.setSoTimeout(transaction_timeout);
            reader = new BufferedReader(new InputStreamReader(clientSocket
                    .getInputStream(), "ISO-8859-1"));
            writer = new BufferedWriter(new OutputStreamWriter(clientSocket
                    .getOutputStream()));
        } catch (IOException ioe) {
            Log.error(server2 + " connection failed.(" + ioe.getMessage() + ")",
                    ioe);
            // Clearing the fields makes isClosed report true after a failed connect.
            disconnect();
            throw new ServerDown(server2 + " connection failed.("
                    + ioe.getMessage() + ")");
        }
    }

    /**
     * 切断.
     */
    public void disconnect() {
        // Returns at once when never connected or already disconnected, so repeated calls do
        // nothing.
        if (clientSocket == null) {
            return;
        }
        try {
            if (!clientSocket.isClosed()) {
                clientSocket.close();
            }
        } catch (IOException e) {
            Log.error("error on Socket close.", e);
        } finally {
            // Runs even when close throws, so the next connect always starts from cleared fields.
            clientSocket = null;
            reader = null;
            writer = null;
        }
    }

    /**
     * クローズチェック.
     * @return true:クローズしてる false:クローズしてない
     */
    public boolean isClosed() {
        // True both before the first connect and after disconnect.
        if (clientSocket == null || clientSocket.isClosed()) {
            return true;
        }
        return false;
    }

    /**
     * トランザクション.
     * Terminateを含まない 1行のレスポンスがある場合
     * @param cmd コマンド
     * @return サーバからのレスポンス.
     * @throws IOException IO例外
     * @throws HandleException 接続が切れている場合
     */
    protected String transaction(final ISocketCommand cmd) throws IOException, HandleException {
        // Single-line form: only the first reply line is read, even when it starts with +OK.
        return transaction(cmd, false);
    }

    /**
     * トランザクション.
     * Terminateを含む 複数 行レスポンスがある場合
     * @param cmd コマンド
     * @param isMultiLine 複数行トランザクションフラグ
     * @return サーバからのレスポンス
     * @throws IOException IO例外
     * @throws HandleException 接続が切れている場合
     */
    protected String transaction(final ISocketCommand cmd,
            final boolean isMultiLine) throws IOException, HandleException {
        final String cmdStr = cmd.getCmdWithParams() + "\r\n";
        Log.trace("c1:" + cmdStr);
        try {
            writer.write(cmdStr);
            writer.flush();
        } catch (SocketTimeoutException e) {
            // Both catches log and rethrow the same exception; the timeout case differs only in
            // its log message.
            Log.debug("Socket.writing, connection timeout.", e);
            throw e;
        } catch (IOException e) {
            Log.debug("error on Socket.writing.", e);
            throw e;
        }

        try {
            String line = reader.readLine();
            // readLine returns null when the peer has closed the stream; this is reported as
            // ServerCommunicationException instead of an IOException.
            if (line == null) {
                Log.debug("readLine returns null.");
                throw new ServerCommunicationException("POP connection is not alive.");
            }
            // Only a "+OK" status line starts multi-line reading; any other first line, e.g. "-ERR
            // no such message", is returned alone even when isMultiLine is true.
            if (line.startsWith("+OK")) {
                if (isMultiLine) {
                    Log.trace("multi line.");
                    line = getMultiLine(line);
                } else {
                    Log.trace("single line.");
                }
            }
            Log.trace("pop3:" + line);
            return line;
        } catch (SocketTimeoutException e) {
            Log.debug("Socket.reading, connection timeout.", e);
            throw e;
        } catch (IOException e) {
            Log.debug("error on Socket.reading.", e);
            throw e;
        }
    }

    /**
     * 終端判定.
     * @return bool
     * @param line line
     */
    abstract protected boolean isTerminate(String line);

    /**
     * 複数行取得.
     * @param line line
     * @return string
     * @throws IOException IO例外
     * @throws HandleException 接続が切れている場合
     */
    private String getMultiLine(final String line) throws IOException, HandleException {
        // Joins the status line and body lines with "\n"; e.g. "+OK", "ab", "..c", "." gives
        // "+OK\nab\n.c", provided isTerminate is true for ".".
        String response = line;
        for (;;) {
            String addline = reader.readLine();
            if (addline == null) {
                Log.debug("readLine returns null.");
                throw new ServerCommunicationException("POP connection is not alive.");
            }
            // The terminating line is not appended, and it is checked before any dot is removed.
            if (isTerminate(addline)) {
                break;
            }
            // Removes exactly one leading dot, so "..x" becomes ".x".
            if (addline.startsWith(".")) {
                // ドットスタッフィングを外す
                addline = addline.substring(1);
            }
            response += "\n" + addline;
        }
        return response;
    }

    /**
     * finalize.
     * @throws Throwable 例外
     */
    @Override
    protected void finalize() throws Throwable {
        // Releases the socket if the object is finalized while still connected.
        disconnect();
    }
}
