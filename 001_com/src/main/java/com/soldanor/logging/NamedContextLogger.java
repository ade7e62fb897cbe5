/*
 * Context logger that only stamps its name on each message; it has no target, so getLoggerFactory
 * returns null.
 */
package com.soldanor.logging;

class NamedContextLogger extends AbstractContextLogger {

	final String name;
	
	final ContextBuilder context2;
	
	NamedContextLogger(ContextBuilder context, String name) {
		super(context);
		this.context2 = context;
		this.name = name;
	}

	@Override
	protected void fillMessage(ContextLogMessage m) {
		m.setName(this.name);
	}
	
	@Override
	public LoggerFactory target() {
		return null;
	}
	
}
