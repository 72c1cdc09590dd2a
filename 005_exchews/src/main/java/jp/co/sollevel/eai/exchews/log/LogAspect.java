/*
 * An AspectJ aspect that intercepts calls to the project's Log.debug and Log.trace made with one
 * String argument and writes them to a commons-logging logger, with the caller's source location
 * added. Neither around advice calls proceed, so the advice replaces the intercepted call. Each
 * message is written only here, and only when the matching level is enabled.
 */
package jp.co.sollevel.eai.exchews.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class LogAspect {

	private Log log = LogFactory.getLog(LogAspect.class);

	/**
	 * args(s) binds the call's single String argument, so only one-argument debug calls match.
	 */
	@Pointcut(value = "(call(void jp.co.sollevel.log.Log.debug(..)) && args(s))", argNames = "s")
	void logdebug(java.lang.String s) {
	}

	@Around(value = "logdebug(s)", argNames = "s")
	public void debugAdvice(java.lang.String s,
			JoinPoint.StaticPart thisJoinPointStaticPart) {
	
		try {
			// Checking the level first skips building the concatenated message when debug output
			// is off.
			if (log.isDebugEnabled()) {
				log.debug(s + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
			}
		} catch(Exception e) {
			// An exception while logging is printed here instead of reaching the code that called
			// Log.debug.
			e.printStackTrace();
		}
	}
		
	@Pointcut(value = "(call(void jp.co.sollevel.log.Log.trace(..)) && args(s))", argNames = "s")
	void logtrace(java.lang.String s) {
	}

	@Around(value = "logtrace(s)", argNames = "s")
	public void traceAdvice(java.lang.String s,
			JoinPoint.StaticPart thisJoinPointStaticPart) {
	
		try {
			if (log.isTraceEnabled()) {
				log.trace(s + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
