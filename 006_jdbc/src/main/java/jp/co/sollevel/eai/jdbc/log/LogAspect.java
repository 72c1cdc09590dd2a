/*
 * Intercepts calls to the project's own debug and trace logging methods that take one String and
 * sends them to a commons-logging logger instead. The caller's source location is appended in
 * parentheses. Each pointcut binds the message as s, and its around advice uses it.
 */
package jp.co.sollevel.eai.jdbc.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class LogAspect {

	/**
	 * The logger is keyed to this aspect's class, so level checks and output follow its
	 * configuration rather than the caller's.
	 */
	private Log log = LogFactory.getLog(LogAspect.class);

	/**
	 * args(s) limits matches to call sites whose single argument is a String.
	 */
	@Pointcut(value = "(call(void jp.co.sollevel.log.Log.debug(..)) && args(s))", argNames = "s")
	void logdebug(String s) {}

	// replaces the original call; the message is logged with its source location
	@Around(value = "logdebug(s)", argNames = "s")
	public void logDebugAdvice(ProceedingJoinPoint pjp, String s) {
		try {
			// The level check comes first, so the message is not built when debug is off; a
			// message "start" is logged as start followed by the source location in parentheses.
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder().append(s).append("(")
						.append(pjp.getSourceLocation()).append(")")
						.toString());
			}
		} catch (Exception e) {
			// Errors raised while logging are printed to stderr and swallowed, so the intercepted
			// call never throws.
			e.printStackTrace();
		}
	}

	@Pointcut(value = "(call(void jp.co.sollevel.log.Log.trace(..)) && args(s))", argNames = "s")
	void logtrace(String s) {}

	// replaces the original call; the message is logged with its source location
	@Around(value = "logtrace(s)", argNames = "s")
	public void logTraceAdvice(ProceedingJoinPoint pjp, String s) {
		try {
			if (log.isTraceEnabled()) {
				log.trace(new StringBuilder().append(s).append("(")
						.append(pjp.getSourceLocation()).append(")")
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
