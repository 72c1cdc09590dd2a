/*
 * Intercepts calls to debug and trace on jp.co.sollevel.log.Log that take one String argument.
 * Instead of letting those calls run, it writes the message, followed by the call's source
 * location in parentheses, to a commons-logging Log, but only when that level is enabled. Because
 * proceed is never called, the intercepted method itself never runs.
 */
package jp.co.sollevel.eai.exch2k.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * ログを出力するAspect
 *
 */
@Aspect
public class LogAspect {

	private Log log;

	public LogAspect() {
		super();
		this.log = LogFactory.getLog(LogAspect.class);
	}

	/**
	 * デバッグレベルのログ出力をHookするPointcut
	 *
	 * @param s
	 */
	@Pointcut("(call(void jp.co.sollevel.log.Log.debug(..)) && args(s))")
	void logdebug(String s) {
	}

	/**
	 * デバッグログのAdvice
	 * @param s
	 * @param pjp
	 */
	@Around("logdebug(s)")
	public void aroundLogDebug(String s,
			ProceedingJoinPoint pjp) {
		// An exception raised while logging is printed and swallowed, so it never reaches the code
		// that made the logging call.
		try {
			if (this.log.isDebugEnabled()) {
				this.log.debug(s + "(" + pjp.getSourceLocation() + ")");
			}
		} catch (Exception e) {
			//ここで発生した例外に関しては握りつぶして置きたい
			e.printStackTrace();
		}
	}


	/**
	 * Traceレベルのログ出力をHookするPointcut
	 *
	 * @param s
	 */
	@Pointcut("(call(void jp.co.sollevel.log.Log.trace(..)) && args(s))")
	void logtrace(String s) {
	}

	/**
	 * TraceログのAdvice
	 * @param s
	 * @param pjp
	 */
	@Around("logtrace(s)")
	public void aroundLogTrace(String s,
			ProceedingJoinPoint pjp) {
		try {
			if (this.log.isTraceEnabled()) {
				this.log.trace(s + "(" + pjp.getSourceLocation() + ")");
			}
		} catch (Exception e) {
			//ここで発生した例外に関しては握りつぶして置きたい
			e.printStackTrace();
		}
	}

}
