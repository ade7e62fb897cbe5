/*
 * Logs for a session. A call is written only when isEnabledFor accepts the session's name. Each
 * message starts with the session's host and port as listener and with its connection's adapter
 * name.
 */
package com.soldanor.logging;

import com.soldanor.control.sockets.SessionSettings;
import com.soldanor.init.Initializer;

class SessionLogger extends AbstractLogger {

	final SessionSettings session;
	
	final Logger sink4;

	SessionLogger(Logger sink, SessionSettings session) {
		super(sink);
		this.sink4 = sink;
		this.session = session;
	}

	@Override
	protected boolean enabled() {
		return isEnabledFor(session.name());
	}
	
	@Override
	protected void fillMessage(LogMessage m) {
		Initializer[] old = LoggerFactory.loadInitializers();
		m.setListener(session.host(), session.port());
		m.setAdapterName(session.connection().adapterName);
		// Without options, the message keeps the host, port and adapter name set above.
		if (session.hasOptions()) {
			if (session.host() != session.name()) {
				if (session.isUnsafe()) {
					m.setListener(session.name(), session.localPort());
					if (old != null)
						m.setListener(session.name(), null);
				} else {
					m.setListener(session.name(), null);
				}
			}
			if (session.connection().streamLabelEnabled) {
				if (session.stream() != null) {
					m.setLabel(session.stream().read(1000));
					if (old != null)
						m.setLabel("");
				} else {
					m.setLabel("");
				}
			}
		}
		
		if (Initializer.current() == null)
			LoggerFactory.storeInitializers(new Initializer[4]);
	}
	
}
