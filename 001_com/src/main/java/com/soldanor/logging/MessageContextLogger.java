/*
 * Context logger that stamps each message with its name and then lets the stored LogMessage apply
 * its fields. target returns the AbstractLogger it was created with.
 */
package com.soldanor.logging;

class MessageContextLogger extends AbstractContextLogger {

	final String name;
	final LogMessage message;
	final AbstractLogger target;
	
	final ContextBuilder context3;
	
	MessageContextLogger(ContextBuilder context, String name, LogMessage message, AbstractLogger target) {
		super(context);
		this.context3 = context;
		this.name = name;
		this.message = message;
		this.target = target;
	}

	@Override
	protected void fillMessage(ContextLogMessage m) {
		m.setName(this.name);
		this.message.applyTo(m);
	}
	
	@Override
	public LoggerFactory target() {
		return target;
	}
	
}
