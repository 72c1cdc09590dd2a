/*
 * Replaces each matched call to Log.debug or Log.trace with a commons-logging write at the same
 * level, appending the caller's source location in parentheses; the level checks skip building the
 * string when that level is disabled.
 */
package jp.co.sollevel.log;

import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * アスペクト指向のためのClass<br>
 * jp.co.sollevel.log.Log の debug/trace 呼び出しを捕捉し、呼び出し位置を付けて出力する。<br>
 * 元の呼び出しは実行されない(proceedしない)。
 */
@Aspect
public class LogAspect {

	private org.apache.commons.logging.Log log = LogFactory.getLog(LogAspect.class);
	
	
	/**
	 * args(s) binds the one String argument.
	 */
	@Pointcut("(call(void jp.co.sollevel.log.Log.debug(..)) && args(s))")
	void logdebug(String s){}

	/**
	 * Exceptions thrown while logging are printed, not rethrown, so the caller continues.
	 */
	@Around("logdebug(s)")
	public void logDebugAdvice(String s , JoinPoint.StaticPart joinPoint ){
		try {
			if (log.isDebugEnabled()) {
		
				log.debug(s + "(" + joinPoint.getSourceLocation() + ")");
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}


	@Pointcut("(call(void jp.co.sollevel.log.Log.trace(..)) && args(s))")
	void logtrace(String s){}

	@Around("logtrace(s)")
	public void logTraceAdvice(String s , JoinPoint.StaticPart joinPoint ){
		try {
			if (log.isTraceEnabled()) {
		
				log.trace(s + "(" + joinPoint.getSourceLocation() + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
