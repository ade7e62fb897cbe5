/*
 * Stamps each message with the socket's remote address and port, the listener's host address and
 * port when a listener was given, and the adapter name when settings were given; never blocks a
 * call.
 */
package com.soldanor.logging;

import com.soldanor.control.connections.Listener;
import com.soldanor.control.sockets.ConnectionSettings;

import java.net.Socket;

class SocketLogger2 extends AbstractLogger {

	final Socket socket;
	final Listener session;
	final ConnectionSettings request;
	
	final Logger sink2;
	
	SocketLogger2(Logger sink, Socket socket, Listener session, ConnectionSettings request) {
		super(sink);
		this.sink2 = sink;
		this.socket = socket;
		this.session = session;
		this.request = request;
	}

	@Override
	protected void fillMessage(LogMessage m) {
		// The socket is used unconditionally, so it must not be null.
		m.setAddress(socket.getInetAddress(), socket.getPort());
		if (session != null)
			m.setListener(session.host().getHostAddress(), session.port());
		if (request != null)
			m.setAdapterName(request.adapterName);
	}

	@Override
	protected boolean enabled() {
		return true;
	}
	
}
