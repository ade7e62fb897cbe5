package com.soldanor.j.cache;

import com.soldanor.session.cache.SessionEvent;
import com.soldanor.session.transport.TransportConnection;

/**
 * The transport connection a session currently sends through, and the last event recorded on it.
 */
class ConnectionSlot {

	private TransportConnection connection;
	SessionEvent lastEvent;

	/**
	 * Puts a connection in the slot, or empties it with null; with close, the one it held is closed.
	 */
	void assign(TransportConnection connection, boolean close) {
		if (close && this.connection != null && this.connection != connection)
			this.connection.close();
		this.connection = connection;
	}

	boolean holds(TransportConnection connection) {
		return this.connection == connection;
	}

	void recordEvent(SessionEvent event) {
		lastEvent = event;
	}

	TransportConnection get() {
		return connection;
	}
}
