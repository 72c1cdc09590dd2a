/*
 * Holds two kinds of static logging helpers for EAIExch2kBase instances. The plain body helpers
 * pass a message straight to the static Log facade at debug or trace level. The $advice helpers
 * take a LogAspect instance, an AroundClosure and a join point's static part, and write through
 * the logger that this aspect instance holds. They first ask that logger whether the level is
 * enabled, and only then write logMsg followed by the join point's source location in parentheses.
 * An Exception raised while logging is printed to standard error rather than thrown.
 */
package jp.co.sollevel.eai.exch2k.store;

import jp.co.sollevel.eai.exch2k.log.LogAspect;
import jp.co.sollevel.log.Log;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Logging helper bodies that the logging aspect weaves in: debug and trace
 * output, each guarded by a level check and suffixed with the source location.
 */
public abstract class EAIExch2kBase {

    /** デバッグログを出力する. */
    private static final void debug_aroundBody79$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    // The level check and the write both sit inside the try, so a failure in the accessor, in the
    // check or in building the string is caught the same way.
    try{
      // Example: with logMsg "open" and a source location that prints as Foo.java:10, the entry is
      // "open(Foo.java:10)". If debug is disabled, nothing is built or written.
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      // Only Exception is caught, and the stack trace goes to standard error. The method then
      // returns normally, so the caller never sees the failure.
      e.printStackTrace();
    }
  }

    /**
     * Forwards msg unchanged to the static Log facade at debug level. This method adds no level
     * check and no source location suffix.
     */
    private static final void debug_aroundBody80(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug-level advice with the same contract. If the accessor yields null, the isDebugEnabled
     * call throws inside the try, and the exception is only printed.
     */
    private static final void debug_aroundBody81$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      // The logger is looked up through LogAspect's static accessor for this aspect instance. It
      // is fetched again on the next line rather than kept in a local.
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A plain debug forwarder. Unlike the advice helpers, it takes no aspect instance and adds no
     * source location.
     */
    private static final void debug_aroundBody82(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. logMsg and thisJoinPointStaticPart must come from the caller, because this
     * method derives nothing from ajc$this.
     */
    private static final void debug_aroundBody83$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      // When debug is disabled, the concatenation on the next line is skipped, so no string is
      // built.
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      // Because the exception is swallowed here, the caller carries on even if the log write
      // failed.
      e.printStackTrace();
    }
  }

    /**
     * Forwards msg to Log.debug. A null msg is passed through as it is, to whatever handling Log
     * gives it.
     */
    private static final void debug_aroundBody84(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * Writes only through the aspect's logger. It never calls the static Log facade that the plain
     * forwarders use.
     */
    private static final void debug_aroundBody85$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      // The parentheses in the written text wrap the source location: for example, "done" becomes
      // "done(Foo.java:10)" for a location that prints as Foo.java:10.
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A trace-level forwarder. It passes msg to Log.trace instead of Log.debug and adds nothing.
     */
    private static final void trace_aroundBody86(EAIExch2kBase ajc$this, String msg) {
    Log.trace(msg);
  }

    /**
     * A trace advice. It has the same shape as the debug advice, but both the check and the write
     * use the trace level.
     */
    private static final void trace_aroundBody87$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      // The write is gated by isTraceEnabled alone, so whether it happens follows the trace
      // setting of the aspect's logger, not the debug setting.
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isTraceEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).trace(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder. The level is fixed by which Log method is called, not by a parameter.
     */
    private static final void debug_aroundBody88(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. The level check comes before the write, so when debug is disabled, the only
     * cost is the check.
     */
    private static final void debug_aroundBody89$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      // A failure here is not rethrown and is not written to the log. Only standard error shows
      // the stack trace.
      e.printStackTrace();
    }
  }

    /**
     * A plain debug forwarder. msg reaches Log.debug exactly as it was given.
     */
    private static final void debug_aroundBody90(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. ajc$aspectInstance supplies the logger, so each aspect instance passed in
     * writes to the log field it holds.
     */
    private static final void debug_aroundBody91$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A plain debug forwarder with the same single-call body.
     */
    private static final void debug_aroundBody92(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. getSourceLocation is read only after the level check passes.
     */
    private static final void debug_aroundBody93$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder with no try block. An exception from Log.debug therefore reaches the
     * caller, unlike in the advice helpers.
     */
    private static final void debug_aroundBody94(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. The text it writes is logMsg plus the source location, never msg.
     */
    private static final void debug_aroundBody95$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A trace forwarder. Like the debug forwarders, it has no try block.
     */
    private static final void trace_aroundBody96(EAIExch2kBase ajc$this, String msg) {
    Log.trace(msg);
  }

    /**
     * A trace advice. The exception guard covers the trace check as well as the write.
     */
    private static final void trace_aroundBody97$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      // When trace is disabled, the method returns right after this check, with nothing written
      // and nothing caught.
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isTraceEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).trace(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder. It takes the owning instance as ajc$this because the method is static and
     * has no this of its own.
     */
    private static final void debug_aroundBody98(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. The logger accessor is a static method on LogAspect that takes the aspect
     * instance, not a call on the instance itself.
     */
    private static final void debug_aroundBody99$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder. It returns nothing and keeps no state between calls.
     */
    private static final void debug_aroundBody100(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. It shares no state with the other helpers, apart from the logger of the
     * aspect instance passed in.
     */
    private static final void debug_aroundBody101$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A trace forwarder that writes msg through Log.trace unchanged.
     */
    private static final void trace_aroundBody102(EAIExch2kBase ajc$this, String msg) {
    Log.trace(msg);
  }

    /**
     * A trace advice. When isTraceEnabled is true, the entry reads logMsg followed by the location
     * in parentheses.
     */
    private static final void trace_aroundBody103$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isTraceEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).trace(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      // The method prints the stack trace and returns, so a failed trace write never stops the
      // calling code.
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder. Any exception from Log.debug is left to the caller.
     */
    private static final void debug_aroundBody104(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. A null logMsg is still written, because string concatenation renders it as
     * null: for example, "null(Foo.java:10)".
     */
    private static final void debug_aroundBody105$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder that adds no context.
     */
    private static final void debug_aroundBody106(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. Once debug is enabled, a null thisJoinPointStaticPart throws inside the try,
     * and the exception is printed rather than thrown.
     */
    private static final void debug_aroundBody107$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder. The text it logs is msg alone, with no location.
     */
    private static final void debug_aroundBody108(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. Each call reads isDebugEnabled again, so a level change takes effect on the
     * next call.
     */
    private static final void debug_aroundBody109$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder. Log.debug is static, so no logger instance is needed.
     */
    private static final void debug_aroundBody110(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice with the usual sequence: check the level, write, and print on failure.
     */
    private static final void debug_aroundBody111$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder with the same single call to Log.debug.
     */
    private static final void debug_aroundBody112(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * A debug advice. The check and the write run in that order within one try, so a failing check
     * also skips the write.
     */
    private static final void debug_aroundBody113$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      e.printStackTrace();
    }
  }

    /**
     * A debug forwarder. Its output carries no source location, unlike that of the advice helpers.
     */
    private static final void debug_aroundBody114(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }

    /**
     * The last debug advice. logMsg followed by the parenthesised source location is the only text
     * it writes.
     */
    private static final void debug_aroundBody115$advice(EAIExch2kBase ajc$this, String msg, LogAspect ajc$aspectInstance, String logMsg, AroundClosure ajc$aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart) {
    try{
      if(LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).isDebugEnabled())
        LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(ajc$aspectInstance).debug(logMsg + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
    }catch (Exception e) {
      // Printing the stack trace is the only failure handling. The method then returns normally.
      e.printStackTrace();
    }
  }

    /**
     * The last plain forwarder. It passes msg to Log.debug and returns.
     */
    private static final void debug_aroundBody116(EAIExch2kBase ajc$this, String msg) {
    Log.debug(msg);
  }
}
