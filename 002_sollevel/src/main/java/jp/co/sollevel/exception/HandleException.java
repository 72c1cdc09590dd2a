/*
 * Checked base exception for store processing, with the usual four constructors.
 */
package jp.co.sollevel.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * ストア処理で発生する例外の基底クラス。
 */
public class HandleException extends Exception {

	private static final long serialVersionUID = 1L;

	public HandleException() {
		super();
	}

	public HandleException(String message) {
		super(message);
	}

	public HandleException(Throwable cause) {
		super(cause);
	}

	public HandleException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * スタックトレースを文字列で返す。
	 */
	public String getStackTraceString() {
		StringWriter sw = new StringWriter();
		// printStackTrace also writes the cause chain, so the returned text includes it.
		printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
