/*
 * Static facade over one commons-logging logger; each method passes its arguments straight to the
 * matching level.
 */
package jp.co.sollevel.log;

import org.apache.commons.logging.LogFactory;

/**
 * commons-logging へのstaticな窓口。<br>
 * debug(String)/trace(String) の呼び出しは、各モジュールの LogAspect が織り込まれると
 * 呼び出し位置付きで出力され、ここには来ない。
 */
public final class Log {

	/**
	 * Named after this class, so every message shares one log category whatever the caller.
	 */
	private static final org.apache.commons.logging.Log log = LogFactory.getLog(Log.class);

	/**
	 * No instances are made; only the static methods are used.
	 */
	private Log() {
	}

	public static void trace(String s) {
		log.trace(s);
	}

	public static void debug(String s) {
		log.debug(s);
	}

	public static void debug(String s, Throwable t) {
		log.debug(s, t);
	}

	public static void info(String s) {
		log.info(s);
	}

	public static void warn(String s) {
		log.warn(s);
	}

	public static void error(String s, Throwable t) {
		log.error(s, t);
	}

	public static void fatal(String s) {
		log.fatal(s);
	}

	public static void fatal(String s, Throwable t) {
		log.fatal(s, t);
	}
}
