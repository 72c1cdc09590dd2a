/*
 * Routes debug and trace messages into the log held by a LogAspect instance, with the source
 * location of the calling join point added to the end. Each `$advice` method reads that log
 * through the LogAspect field accessor and checks whether the matching level is enabled. Only then
 * does it build and write the message. Any exception raised along the way is printed to standard
 * error instead of being thrown, so logging never aborts the caller. The plain `_aroundBody`
 * methods pass the text straight to the static Log facade with no location. All members are static
 * and keep no state of their own; the only state they touch is the log inside the supplied aspect
 * instance.
 */
package jp.co.sollevel.eai.exch2k.store;
import jp.co.sollevel.eai.exch2k.log.LogAspect;
import jp.co.sollevel.log.Log;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds only private static helpers, which take the instance as their first argument, so
 * subclasses inherit no fields or instance behaviour from the members shown here.
 */
public abstract class EAIExch2kBase {

	/*================================
	 * Debugging method.
	 *================================
	 */
	private static final void debug_aroundBody3$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		// The try covers both the level check and the write. A failure in either one is handled
		// here, such as a null aspectInstance or a null log returned by the accessor.
		try
		{
			// The level check runs before the concatenation, so the located string is built only
			// when debug output will be kept. For text "connect" at a join point whose location
			// prints as Foo.java:42, the line written is "connect(Foo.java:42)".
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			// Printing the stack trace keeps the failure visible on stderr while the method still
			// returns normally to its caller.
			e.printStackTrace();
		}
	}

	/**
	 * Sends text to the static Log facade with no level check and no location suffix; whether
	 * anything is written is left to Log.debug itself.
	 */
	private static final void debug_aroundBody4(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody5$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		// Neither aroundClosure nor a body method is called here. The Log.debug call in the
		// neighbouring body methods is therefore not reached through this path, and the only
		// output comes from the aspect's log.
		try
		{
			// A null text is not rejected: Java string concatenation turns it into "null", giving
			// output such as "null(Foo.java:10)".
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Passes text unchanged to Log.debug, so the location suffix that the advice methods add never
	 * appears in this output.
	 */
	private static final void debug_aroundBody6(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody7$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		// thisJoinPointStaticPart.getSourceLocation() is called inside this same try, so an
		// exception from building the location is also caught here.
		try
		{
			// The accessor is called once for the check and again for the write, each time through
			// aspectInstance. The level decision and the output therefore always use that
			// instance's log.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody8(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody9$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// When debug is disabled, nothing is built or written and the method returns at once;
			// the exception handler is reached only on failure.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody10(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody11$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// The parentheses added around the location keep it apart from the caller's text. An
			// empty text still produces a line holding only the bracketed location.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody12(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody13$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// Output goes through the aspect's log instance rather than the static Log facade. The
			// level that governs it is therefore the one configured on that log.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody14(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody15$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			// Catching Exception leaves Errors such as OutOfMemoryError free to propagate out of
			// the logging call.
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody16(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody17$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody18(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody19$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Like every body method here, it gives callers no return value and no signal of whether the
	 * text was actually written.
	 */
	private static final void debug_aroundBody20(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody21$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody22(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody23$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody24(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody25$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// This write uses the debug level; the trace advice further down uses the same pattern
			// with isTraceEnabled and trace.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody26(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody27$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody28(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody29$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Forwards text to Log.trace, the trace counterpart of the debug body methods, again with no
	 * location appended.
	 */
	private static final void trace_aroundBody30(EAIExch2kBase base, String text)
	{
		Log.trace(text);
	}

	// Internal trace method.
	private static final void trace_aroundBody31$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// This advice gates on isTraceEnabled and writes with trace, so its output follows the
			// trace setting of the aspect's log and not the debug setting. A log enabled for debug
			// but not trace writes nothing here.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isTraceEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).trace(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			// A failure while tracing is reported the same way as a debug failure: a stack trace
			// on stderr and a normal return.
			e.printStackTrace();
		}
	}

	private static final void trace_aroundBody32(EAIExch2kBase base, String text)
	{
		Log.trace(text);
	}

	// Internal trace method.
	private static final void trace_aroundBody33$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// Same trace gate as above. For text "enter" at a location printing as Bar.java:7, the
			// written line is "enter(Bar.java:7)".
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isTraceEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).trace(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The methods from here on return to the debug level, so their output again follows the debug
	 * setting rather than the trace setting.
	 */
	private static final void debug_aroundBody34(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody35$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// Re-checks debug enablement on every call instead of caching it, so a level change on
			// the aspect's log takes effect on the next message.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody36(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody37$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// Only one line is written per call, so a message is never split between the check and
			// the write.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static final void debug_aroundBody38(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

	// Internal debug method.
	private static final void debug_aroundBody39$advice(EAIExch2kBase base, String message, LogAspect aspectInstance, String text, AroundClosure aroundClosure, JoinPoint.StaticPart thisJoinPointStaticPart)
	{
		try
		{
			// The same text and location format is used as in the earlier debug advice, so lines
			// from every helper in this class look alike in the log.
			if (LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).isDebugEnabled())
				LogAspect.ajc$inlineAccessFieldGet$jp_co_sollevel_eai_exch2k_log_LogAspect$jp_co_sollevel_eai_exch2k_log_LogAspect$log(aspectInstance).debug(text + "(" + thisJoinPointStaticPart.getSourceLocation() + ")");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Last of the direct forwarders. Output from it relies entirely on Log.debug's own level
	 * handling, with no check in this class.
	 */
	private static final void debug_aroundBody40(EAIExch2kBase base, String text)
	{
		Log.debug(text);
	}

}
