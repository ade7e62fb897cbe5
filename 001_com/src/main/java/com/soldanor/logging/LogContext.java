/*
 * Abstract context logger with static factories over ContextBuilder. createRoot returns the
 * builder for further setup, while create builds a logger from a given LogSpec at once.
 */
package com.soldanor.logging;

import com.soldanor.init.Initializer;
import com.soldanor.init.Level;
import com.soldanor.init.LogSpec;

public abstract class LogContext extends Initializer {

	public final static ContextBuilder createRoot(String category) {
		return new ContextBuilder(LogSpec.createRoot(category));
	}
	
	public final static LogContext create(LogSpec spec) {
		return new ContextBuilder(spec).build();
	}
	
	public abstract LogContext child(String name);
	
	public abstract void log(Level level, String msg, Scope scope);

	public final void debugIgnored(String msg) {
		return;
	}
	
	public final void errorIgnored(String msg, Throwable err) {
		return;
	}
	
	public final boolean isDisabled() {
		return false;
	}
	
	public abstract LoggerFactory target();

	public LoggerFactory getLoggerFactory() {
		return target();
	}

	/**
	 * Writes a line at debug level.
	 */
	public void log(String msg) {
		debug(msg);
	}
	
	public static ContextLogMessage extractContext(Object[] params) {
		// Returns the first element only when it is a ContextLogMessage: {ctx, "x"} gives ctx,
		// while {"x", ctx}, an empty array or null all give null.
		if (params != null && params.length >= 1 && params[0] instanceof ContextLogMessage)
			return (ContextLogMessage) params[0];
		return null;
	}
	
	@Override
	public Initializer childLogger(String name) {
		return child(name);
	}

}
