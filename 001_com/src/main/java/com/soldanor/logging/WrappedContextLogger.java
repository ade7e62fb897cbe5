/*
 * Uses its own context for the sink and for children, but takes message fields and target from the
 * wrapped context logger.
 */
package com.soldanor.logging;

class WrappedContextLogger extends AbstractContextLogger {

	final AbstractContextLogger wrapped;
	
	final ContextBuilder context4;
	
	WrappedContextLogger(ContextBuilder context, AbstractContextLogger wrapped) {
		super(context);
		this.context4 = context;
		this.wrapped = wrapped;
	}

	@Override
	protected void fillMessage(ContextLogMessage m) {
		this.wrapped.fillMessage(m);
	}
	
	@Override
	public LoggerFactory target() {
		return wrapped.target();
	}
	
}
