/*
 * Base for context loggers. Each call asks the sink held by the ContextBuilder whether its level
 * is on. If it is, the call builds a ContextLogMessage from the text, lets the subclass add fields
 * through fillMessage, and hands the message to that sink. The level check comes first, so a
 * disabled level costs no message and no fillMessage call. Scoped calls keep the scope entered
 * while the message is built and written.
 */
package com.soldanor.logging;

import com.soldanor.init.Initializer;
import com.soldanor.init.Level;

abstract class AbstractContextLogger extends LogContext {

	final ContextBuilder context;
	
	AbstractContextLogger(ContextBuilder context) {
		this.context = context;
	}
	
	@Override
	public LogContext child(String name) {
		// The child comes from this context's child builder and is given this logger as its
		// parent.
		return context.childBuilder(name).build(this);
	}

	@Override
	public void log(Level level, String msg, Scope scope) {
		if (isLevelEnabled(level))
    		try {
    			// enter sits inside the try, so exit runs even when enter itself or the sink
    			// throws.
    			scope.enter();
    			ContextBuilder.sinkOf(context).log(level, newScopeMessage(msg, scope));
    		} finally {
    			scope.exit();
    		}
	}

	@Override
	public void debug(String msg) {
		if (isDebugEnabled())
			ContextBuilder.sinkOf(context).debug(newMessage(msg));
	}

	@Override
	public void debugWithError(String msg, Throwable err) {
		if (isDebugEnabled())
			ContextBuilder.sinkOf(context).debug(newMessage(msg), err);
	}

	@Override
	public boolean isDebugEnabled() {
		// Each level query asks the sink on every call rather than keeping an earlier answer.
		return ContextBuilder.sinkOf(context).isDebugEnabled();
	}

	@Override
	public void info(String msg) {
		if (isInfoEnabled())
			ContextBuilder.sinkOf(context).info(newMessage(msg));
	}

	@Override
	public void infoWithError(String msg, Throwable err) {
		if (isInfoEnabled())
			ContextBuilder.sinkOf(context).info(newMessage(msg), err);
	}

	@Override
	public boolean isInfoEnabled() {
		return ContextBuilder.sinkOf(context).isInfoEnabled();
	}

	@Override
	public void warn(String msg) {
		if (isWarnEnabled())
			ContextBuilder.sinkOf(context).warn(newMessage(msg));
	}

	@Override
	public void warnWithError(String msg, Throwable err) {
		if (isWarnEnabled())
			ContextBuilder.sinkOf(context).warn(newMessage(msg), err);
	}

	@Override
	public boolean isWarnEnabled() {
		return ContextBuilder.sinkOf(context).isWarnEnabled();
	}

	@Override
	public void error(String msg) {
		if (isErrorEnabled())
			ContextBuilder.sinkOf(context).error(newMessage(msg));
	}

	@Override
	public void errorWithThrowable(String msg, Throwable err) {
		if (isErrorEnabled())
			ContextBuilder.sinkOf(context).error(newMessage(msg), err);
	}

	@Override
	public boolean isErrorEnabled() {
		return ContextBuilder.sinkOf(context).isErrorEnabled();
	}

	@Override
	public void fatal(String msg) {
		if (isFatalEnabled())
			ContextBuilder.sinkOf(context).fatal(newMessage(msg));
	}

	@Override
	public void fatalWithThrowable(String msg, Throwable err) {
		if (isFatalEnabled())
			ContextBuilder.sinkOf(context).fatal(newMessage(msg), err);
	}

	@Override
	public boolean isFatalEnabled() {
		return ContextBuilder.sinkOf(context).isFatalEnabled();
	}
	
	/**
	 * Called after the text, and for scoped calls the scope, has been set, so implementations see
	 * those fields when adding their own.
	 */
	protected abstract void fillMessage(ContextLogMessage m);

	private ContextLogMessage newMessage(String msg) {
		ContextLogMessage m = new ContextLogMessage();
		m.setMessage(msg);
		fillMessage(m);
		return m;
	}
	
	private ContextLogMessage newScopeMessage(String msg, Scope scope) {
		ContextLogMessage m = new ContextLogMessage();
		m.setMessage(msg);
		m.setScope(scope);
		fillMessage(m);
		return m;
	}
	
	@Override
	public Initializer childLogger(String name) {
		return child(name);
	}

	
}
