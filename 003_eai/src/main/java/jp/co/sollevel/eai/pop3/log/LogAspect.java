/*
 * An AspectJ aspect that intercepts calls to jp.co.sollevel.log.Log.debug and trace and replaces
 * them with a commons-logging call that appends the caller's source location to the message. The
 * around advice never calls proceed, so the original Log call does not run. Each advice checks the
 * level first and swallows any exception, so logging cannot break the calling code.
 */
package jp.co.sollevel.eai.pop3.log;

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
	 * args(s) matches only calls with exactly one String argument, so overloads such as
	 * debug(message, throwable) are not intercepted and run as written.
	 */
	@Pointcut(value = "(call(void jp.co.sollevel.log.Log.debug(..)) && args(s))", argNames = "s")
	void logdebug(String s) {
	}
	
    @Around(value = "logdebug(s)", argNames = "s")
	public void aroundDebug(String s, JoinPoint.StaticPart thisJoinPointStaticPart) {
		try {
            // ログレベルの判定
            if (log.isDebugEnabled()) {
                // 呼び出し元の位置を付けてログ出力
            	final StringBuilder sb = new StringBuilder();
            	sb.append(s);
            	// The caller's file and line are added in parentheses after the message text.
            	sb.append("(").append(thisJoinPointStaticPart.getSourceLocation()).append(")");
            	
                log.debug(sb.toString());
            }
        } catch (Exception e) {
        	// ログ例外時に業務を妨げない様に例外はスルーする
            e.printStackTrace();
        }
	}

	@Pointcut(value = "(call(void jp.co.sollevel.log.Log.trace(..)) && args(s))", argNames = "s")
	void logtrace(String s) {
	}
	
    /**
     * Same as aroundDebug, but gated and written at trace level.
     */
    @Around(value = "logtrace(s)", argNames = "s")
	public void aroundTrace(String s, JoinPoint.StaticPart thisJoinPointStaticPart) {
		try {
            // ログレベルの判定
            if (log.isTraceEnabled()) {
                // 呼び出し元の位置を付けてログ出力
            	final StringBuilder sb = new StringBuilder();
            	sb.append(s);
            	sb.append("(").append(thisJoinPointStaticPart.getSourceLocation()).append(")");
                log.trace(sb.toString());
            }
        } catch (Exception e) {
        	// ログ例外時に業務を妨げない様に例外はスルーする
            e.printStackTrace();
        }
	}


}
