/*
 * AspectJ aspect that intercepts calls to jp.co.sollevel.log.Log.debug and trace that take a
 * single String. It writes the message through Commons Logging with the call site's source
 * location appended, as in "msg(Foo.java:42)". The advice is @Around and never calls proceed, so
 * the original Log method body does not run. Any exception thrown while logging is printed to
 * standard error and not rethrown.
 */
package jp.co.sollevel.webapps.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * jp.co.sollevel.log.Log の debug/trace 呼び出しを置き換え、
 * 呼び出し元の位置を付けて出力する
 */
@Aspect
public class LogAspect {

	private Log log = LogFactory.getLog(LogAspect.class);

    @Around(value="logdebug(s)", argNames="s")
    public void debug(final String s, JoinPoint.StaticPart thisJoinPointStaticPart)
    {
        this._after_aspects(s, thisJoinPointStaticPart);
    }

	@Pointcut(value="(call(void jp.co.sollevel.log.Log.debug(..)) && args(s))", argNames="s")
    void logdebug(String s)
    {
    }

    void _after_aspects(final String s, JoinPoint.StaticPart thisJoinPointStaticPart)
    {
        try {
			// The isDebugEnabled check skips building the message string when debug output is off.
			if (log.isDebugEnabled()) {
				log.debug(s+"("+thisJoinPointStaticPart.getSourceLocation()+")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Around(value="logtrace(s)", argNames="s")
    public void trace(final String s, JoinPoint.StaticPart thisJoinPointStaticPart)
    {
        this._after_trace_aspects(s, thisJoinPointStaticPart);
    }

	@Pointcut(value="(call(void jp.co.sollevel.log.Log.trace(..)) && args(s))", argNames="s")
    void logtrace(String s)
    {
    }

    void _after_trace_aspects(final String s, JoinPoint.StaticPart thisJoinPointStaticPart)
    {
        try {
			if (log.isTraceEnabled()) {
				log.trace(s+"("+thisJoinPointStaticPart.getSourceLocation()+")");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
