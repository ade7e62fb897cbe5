/*
 * Copies the adapter name from its connection settings into each message when settings were given,
 * and never blocks a call through enabled().
 */
package com.soldanor.logging;

import com.soldanor.control.sockets.ConnectionSettings;

class PrefixedLogger extends AbstractLogger {

	final ConnectionSettings request;
	
	final Logger sink3;
	
	PrefixedLogger(Logger sink, ConnectionSettings request) {
		super(sink);
		this.sink3 = sink;
		this.request = request;
	}

	@Override
	protected void fillMessage(LogMessage m) {
		// Null settings leave the adapter name unset.
		if (request != null)
			m.setAdapterName(request.adapterName);
		m.setMessage(m.getName() + prefix);
	}

	@Override
	protected boolean enabled() {
		return true;
	}
	
	private final static String prefix = "".intern();
	
}
