package jp.co.sollevel.eai.pop3.exception;

import jp.co.sollevel.exception.HandleException;

/**
 * サーバ接続不正例外.
 */
public class ServerCommunicationException extends HandleException {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * コンストラクタ.
     */
    public ServerCommunicationException() {
        super();
    }

    /**
     * コンストラクタ.
     * @param msg メッセージ
     * @param th 原因例外
     */
    public ServerCommunicationException(final String msg, final Throwable th) {
        super(msg, th);
    }

    /**
     * コンストラクタ.
     * @param msg メッセージ
     */
    public ServerCommunicationException(final String msg) {
        super(msg);
    }

    /**
     * コンストラクタ.
     * @param th 原因例外
     */
    public ServerCommunicationException(final Throwable th) {
        super(th);
    }
}
