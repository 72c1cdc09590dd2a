/*
 * AspectJ aspect that replaces each call to the project Log's debug or trace that has a single
 * String argument. The advice never calls proceed, so the original method does not run. Instead
 * the message, with the call's source location appended, goes to a commons-logging logger, and
 * only when that level is enabled. Both advices share one logger named after this aspect class, so
 * log configuration must target that name.
 */
package jp.co.sollevel.eai.notes.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class LogAspect {
	private Log log = LogFactory.getLog(LogAspect.class);

	@Pointcut("(call(void jp.co.sollevel.log.Log.debug(..)) && args(s))")
	void logdebug(String s) {
	}

	/**
	 * Any exception from the logger is printed and swallowed, so the call site never sees it.
	 */
	@Around("logdebug(s)")
	public void aroundDebug(String s, JoinPoint.StaticPart thisJoinPointStaticPart) {
		try {
			// ログレベルの判定
			if (log.isDebugEnabled()) {
				// 呼び出し元の位置を付けてログ出力
				log.debug(s + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
			}
		} catch (Exception e) {
			// ログ例外時に業務を妨げない様に例外はスルーする
			e.printStackTrace();
		}
	}

	@Pointcut("(call(void jp.co.sollevel.log.Log.trace(..)) && args(s))")
	void logtrace(String s) {
	}

	@Around("logtrace(s)")
	public void aroundTrace(String s, JoinPoint.StaticPart thisJoinPointStaticPart) {
		try {
			// ログレベルの判定
			if (log.isTraceEnabled()) {
				// 呼び出し元の位置を付けてログ出力
				log.trace(s + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
			}
		} catch (Exception e) {
			// ログ例外時に業務を妨げない様に例外はスルーする
			e.printStackTrace();
		}
	}
}
