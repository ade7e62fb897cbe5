/*
 * Writes to its own sink but takes both message filling and the enabled() gate from the delegate
 * it wraps.
 */
package com.soldanor.logging;

class DelegatingLogger extends AbstractLogger {

	final AbstractLogger delegate;

	final Logger sink5;
	
	DelegatingLogger(Logger sink, AbstractLogger delegate) {
		super(sink);
		sink5 = sink;
		this.delegate = delegate;
	}

	@Override
	protected void fillMessage(LogMessage m) {
		delegate.fillMessage(m);
	}
	
	@Override
	protected boolean enabled() {
		return delegate.enabled();
	}

}
