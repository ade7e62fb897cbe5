/*
 * Base for loggers whose calls pass two gates in order: first the sink's level, then the
 * subclass's enabled(). Only after both does a call build a LogMessage, let fillMessage add
 * details, and write it to the sink from Logger.sinkOf. A call can also carry a Span, a Scope or a
 * Response payload, each set before fillMessage runs. The && short-circuits, so enabled() is never
 * consulted for a disabled level.
 */
package com.soldanor.logging;

import com.soldanor.init.Initializer;
import com.soldanor.init.Level;
import com.soldanor.runtime.Response;

public abstract class AbstractLogger extends LoggerFactory {

	final Logger sink;
	
	AbstractLogger(Logger sink) {
		this.sink = sink;
	}
	
	@Override
	public LoggerFactory child(String name) {
		// Children come from the sink's child builder, with this logger as their parent.
		return sink.childBuilder(name).build(this);
	}
	
	@Override
	public void log(Level level, String msg, Span span) {
		if (isLevelEnabled(level) && enabled())
			try {
				// The span is entered inside the try, so exit runs even if entering or writing
				// throws; the message is built while the span is active.
				span.enter();
				Logger.sinkOf(sink).log(level, newSpanMessage(msg, span));
			} finally {
				span.exit();
			}
	}
	
	@Override
	public void log(Level level, String msg, Scope scope) {
		if (isLevelEnabled(level) && enabled())
    		try {
    			scope.enter();
    			Logger.sinkOf(sink).log(level, newScopeMessage(msg, scope));
    		} finally {
    			scope.exit();
    		}
	}

	@Override
	public void debug(String msg) {
		if (isDebugEnabled() && enabled())
			Logger.sinkOf(sink).debug(newMessage(msg));
	}

	@Override
	public void debugWithData(String msg, Response data) {
		if (isDebugEnabled() && enabled())
			Logger.sinkOf(sink).debug(newMessageWithData(msg, data));
	}
	
	@Override
	public void debugWithError(String msg, Throwable err) {
		if (isDebugEnabled() && enabled())
			Logger.sinkOf(sink).debug(newMessage(msg), err);
	}

	@Override
	public boolean isDebugEnabled() {
		// Reports only the sink's level and does not consult enabled(), so true here does not
		// promise that a debug call writes anything.
		return Logger.sinkOf(sink).isDebugEnabled();
	}

	@Override
	public void info(String msg) {
		if (isInfoEnabled() && enabled())
			Logger.sinkOf(sink).info(newMessage(msg));
	}

	@Override
	public void infoWithData(String msg, Response data) {
		if (isInfoEnabled() && enabled())
			Logger.sinkOf(sink).info(newMessageWithData(msg, data));
	}
	
	@Override
	public void infoWithError(String msg, Throwable err) {
		if (isInfoEnabled() && enabled())
			Logger.sinkOf(sink).info(newMessage(msg), err);
	}
	
	@Override
	public boolean isInfoEnabled() {
		return Logger.sinkOf(sink).isInfoEnabled();
	}

	@Override
	public void warn(String msg) {
		if (isWarnEnabled() && enabled())
			Logger.sinkOf(sink).warn(newMessage(msg));
	}

	@Override
	public void warnWithData(String msg, Response data) {
		if (isWarnEnabled() && enabled())
			Logger.sinkOf(sink).warn(newMessageWithData(msg, data));
	}
	
	@Override
	public void warnWithError(String msg, Throwable err) {
		if (isWarnEnabled() && enabled())
			Logger.sinkOf(sink).warn(newMessage(msg), err);
	}

	@Override
	public boolean isWarnEnabled() {
		return Logger.sinkOf(sink).isWarnEnabled();
	}

	@Override
	public void error(String msg) {
		if (isErrorEnabled() && enabled())
			Logger.sinkOf(sink).error(newMessage(msg));
	}

	@Override
	public void errorWithData(String msg, Response data) {
		if (isErrorEnabled() && enabled())
			Logger.sinkOf(sink).error(newMessageWithData(msg, data));
	}
	
	@Override
	public void errorWithThrowable(String msg, Throwable err) {
		if (isErrorEnabled() && enabled())
			Logger.sinkOf(sink).error(newMessage(msg), err);
	}

	@Override
	public boolean isErrorEnabled() {
		return Logger.sinkOf(sink).isErrorEnabled();
	}

	@Override
	public void fatal(String msg) {
		if (isFatalEnabled() && enabled())
			Logger.sinkOf(sink).fatal(newMessage(msg));
	}

	@Override
	public void fatalWithData(String msg, Response data) {
		if (isFatalEnabled() && enabled())
			Logger.sinkOf(sink).fatal(newMessageWithData(msg, data));
	}
	
	@Override
	public void fatalWithThrowable(String msg, Throwable err) {
		if (isFatalEnabled() && enabled())
			Logger.sinkOf(sink).fatal(newMessage(msg), err);
	}

	@Override
	public boolean isFatalEnabled() {
		return Logger.sinkOf(sink).isFatalEnabled();
	}
	
	/**
	 * Runs after the text and any Response, Span or Scope are set, so implementations can read or
	 * replace those fields.
	 */
	protected abstract void fillMessage(LogMessage m);

	private LogMessage newMessage(String msg) {
		LogMessage m = new LogMessage();
		m.setMessage(msg);
		fillMessage(m);
		return m;
	}
	
	/**
	 * Same as newMessage but attaches the Response payload used by the WithData methods.
	 */
	private LogMessage newMessageWithData(String msg, Response data) {
		LogMessage m = new LogMessage();
		m.setMessage(msg);
		m.setResponse(data);
		fillMessage(m);
		return m;
	}
	
	private LogMessage newSpanMessage(String msg, Span span) {
		LogMessage m = new LogMessage();
		m.setMessage(msg);
		m.setSpan(span);
		fillMessage(m);
		return m;
	}
	
	private LogMessage newScopeMessage(String msg, Scope scope) {
		LogMessage m = new LogMessage();
		m.setMessage(msg);
		m.setScope(scope);
		fillMessage(m);
		return m;
	}
	
	/**
	 * Per-instance gate checked after the level test on every logging call; returning false drops
	 * the message even when the sink's level is on.
	 */
	protected abstract boolean enabled();
	
	@Override
	public Initializer childLogger(String name) {
		return child(name);
	}
	
}
