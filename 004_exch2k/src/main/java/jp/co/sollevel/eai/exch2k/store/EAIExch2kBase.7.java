/*
 * Builds and writes debug and trace log lines for EAIExch2kBase. Every member is a private static
 * final method that keeps no state and takes an EAIExch2kBase argument first. Plain bodies, with
 * even numbers from 42 to 78, pass their string straight to the static Log facade. Advice
 * variants, with odd numbers from 41 to 77, instead use the logger that LogAspect returns for the
 * given aspect, add the join point's source location in parentheses and swallow any exception.
 * Nothing in the shown code makes one method depend on another, so they can be called in any
 * order.
 */
package jp.co.sollevel.eai.exch2k.store;
import jp.co.sollevel.eai.exch2k.log.LogAspect;
import jp.co.sollevel.log.Log;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Private static logging helpers: the plain bodies write debug and trace messages through
 * Log, the advice variants check whether the level is enabled and add the source location
 * of the call.
 */
public abstract class EAIExch2kBase {

    /**
     * Logs text + "(" + source location + ")" at debug level, and only when the LogAspect logger
     * reports debug as enabled, so the string is never built when debug is off. For text "open" at
     * a location whose string form is Store.java:12, the logged line is "open(Store.java:12)". A
     * null text gives "null(Store.java:12)", because String.valueOf turns a null object into
     * "null".
     */
    private static final void debug_aroundBody41$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        // The level check, both accessor calls and the string building all sit inside the try, so
        // a failing logger or a null joinPointStaticPart never reaches the caller.
        try {
            // The logger is fetched again for the write instead of being kept in a local, so an
            // enabled call goes through the LogAspect accessor twice.
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            // The exception is printed to standard error and then dropped, and the method returns
            // normally, so the caller has no sign that the line was not logged.
            e.printStackTrace();
        }
    }

    /**
     * Passes s to Log.debug unchanged, with no level check, no location suffix and no catch, so an
     * exception thrown by Log reaches the caller.
     */
    private static final void debug_aroundBody42(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Same steps as debug_aroundBody41$advice: the debug line is built from text and the join
     * point's location only after isDebugEnabled returns true.
     */
    private static final void debug_aroundBody43$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        // A null joinPointStaticPart only causes an exception once debug is enabled, since
        // getSourceLocation is never reached otherwise.
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            // Handled the same way as in every other advice method here: printed, then ignored.
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body: the string reaches Log.debug exactly as given, so any location detail has
     * to already be part of s.
     */
    private static final void debug_aroundBody44(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice with the same form and guard; the source location comes from
     * joinPointStaticPart, not from the owner instance.
     */
    private static final void debug_aroundBody45$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            // Dropped after printing, so a logging fault never ends the operation that asked for
            // the message.
            e.printStackTrace();
        }
    }

    /**
     * Passes the message to Log.debug with no guard; whether it is filtered is up to Log.
     */
    private static final void debug_aroundBody46(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice; text in parentheses order is text first, then "(", the location's string form
     * and ")".
     */
    private static final void debug_aroundBody47$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            // If the logger reports debug as disabled, the method returns without touching text or
            // joinPointStaticPart.
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body; exceptions from Log.debug are not caught here, unlike in the advice
     * variants.
     */
    private static final void debug_aroundBody48(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice with the same guard and format as the others.
     */
    private static final void debug_aroundBody49$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes s to Log.debug as is.
     */
    private static final void debug_aroundBody50(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice; the AroundClosure argument is passed in but never called, so no other code
     * runs from inside this method.
     */
    private static final void debug_aroundBody51$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First plain trace body: passes s to Log.trace the same way the debug bodies pass to
     * Log.debug, with no level check and no location suffix.
     */
    private static final void trace_aroundBody52(EAIExch2kBase base, String s) {
        Log.trace(s);
    }

    /**
     * Trace version of the advice: it checks isTraceEnabled and writes through trace, so a logger
     * that allows debug but not trace drops these lines.
     */
    private static final void trace_aroundBody53$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            // For text "scan" at a location whose string form is Store.java:40, the trace line is
            // "scan(Store.java:40)", and it is built only when trace is enabled.
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isTraceEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).trace(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            // A failure in the trace check or write is printed and swallowed, the same as in the
            // debug advice.
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body with no guard and no catch.
     */
    private static final void debug_aroundBody54(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice; like the others, it returns nothing, so the caller cannot tell a skipped write
     * from a completed one.
     */
    private static final void debug_aroundBody55$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the message to Log.debug unchanged.
     */
    private static final void debug_aroundBody56(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice with the usual enabled check and location suffix.
     */
    private static final void debug_aroundBody57$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body.
     */
    private static final void debug_aroundBody58(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice; an empty text gives a line made only of the parenthesised location, for
     * example "(Store.java:7)".
     */
    private static final void debug_aroundBody59$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain trace body: sends s to Log.trace with no location added.
     */
    private static final void trace_aroundBody60(EAIExch2kBase base, String s) {
        Log.trace(s);
    }

    /**
     * Trace advice: the line is written only when isTraceEnabled is true, with the source location
     * appended in parentheses.
     */
    private static final void trace_aroundBody61$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isTraceEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).trace(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            // Printed and ignored, so trace logging never interrupts the caller.
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body; unlike the advice form, it does not catch exceptions.
     */
    private static final void debug_aroundBody62(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice with the same check, format and exception handling.
     */
    private static final void debug_aroundBody63$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes s to Log.debug.
     */
    private static final void debug_aroundBody64(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice; the message parameter plays no part in the logged line, which comes from text
     * and the location alone.
     */
    private static final void debug_aroundBody65$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body.
     */
    private static final void debug_aroundBody66(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice with the usual guard.
     */
    private static final void debug_aroundBody67$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain trace body that passes s directly to Log.trace.
     */
    private static final void trace_aroundBody68(EAIExch2kBase base, String s) {
        Log.trace(s);
    }

    /**
     * Trace advice: checks isTraceEnabled, then writes text followed by the parenthesised source
     * location through the LogAspect logger.
     */
    private static final void trace_aroundBody69$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isTraceEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).trace(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body.
     */
    private static final void debug_aroundBody70(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice with the usual guard and format.
     */
    private static final void debug_aroundBody71$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain debug body with no guard or catch.
     */
    private static final void debug_aroundBody72(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice; any exception raised while building or writing the line is caught below.
     */
    private static final void debug_aroundBody73$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes s to Log.debug.
     */
    private static final void debug_aroundBody74(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

    /**
     * Debug advice with the usual enabled check.
     */
    private static final void debug_aroundBody75$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isDebugEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).debug(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last plain trace body: sends s to Log.trace unchanged.
     */
    private static final void trace_aroundBody76(EAIExch2kBase base, String s) {
        Log.trace(s);
    }

    /**
     * Last trace advice: builds text plus the parenthesised source location only when trace is
     * enabled, and swallows failures.
     */
    private static final void trace_aroundBody77$advice(EAIExch2kBase owner, String message,
            LogAspect aspect, String text, AroundClosure closure,
            JoinPoint.StaticPart joinPointStaticPart) {
        try {
            if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).isTraceEnabled())
                LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspect).trace(new StringBuilder(String.valueOf(text)).append("(").append(joinPointStaticPart.getSourceLocation()).append(")").toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last plain debug body in the class; like the others, it sends s to Log.debug with nothing
     * added.
     */
    private static final void debug_aroundBody78(EAIExch2kBase base, String s) {
        Log.debug(s);
    }

}
