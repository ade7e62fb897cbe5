/*
 * Adds no fields and never blocks a call, so only the sink's levels decide.
 */
package com.soldanor.logging;

class NullLogger extends AbstractLogger {

	final Logger sink6;

	NullLogger(Logger sink) {
		super(sink);
		this.sink6 = sink;
	}
	
	@Override
	protected void fillMessage(LogMessage m) {
	}

	@Override
	protected boolean enabled() {
		return true;
	}
	
}
