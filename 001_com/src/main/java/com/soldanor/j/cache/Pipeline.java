package com.soldanor.j.cache;

import com.soldanor.m.session.TransportException;
import com.soldanor.session.Batch;
import com.soldanor.session.transport.TransportConnection;

import java.util.ArrayDeque;

/**
 * The messages a session has queued for its client, sent through the connection in its slot.
 */
class Pipeline {

	private final ConnectionSlot slot;
	private final Meter meter = new Meter();
	private final ArrayDeque<QueueEntry> queue = new ArrayDeque<>();

	Pipeline(ConnectionSlot slot) {
		this.slot = slot;
	}

	void add(QueueEntry entry) {
		queue.add(entry);
	}

	/**
	 * Sends the queued messages; with force, an empty batch goes out when nothing is queued.
	 *
	 * @return whether anything was sent
	 */
	boolean flush(boolean force) {
		TransportConnection connection = slot.get();
		if (!isActive() || queue.isEmpty() && !force)
			return false;
		try {
			if (queue.isEmpty())
				connection.send(new Batch());
			while (!queue.isEmpty()) {
				connection.send(queue.peek().batch);
				queue.poll();
			}
			return true;
		} catch (TransportException e) {
			connection.onError(e);
			return false;
		}
	}

	void reset() {
		queue.clear();
	}

	Meter getMeter() {
		return meter;
	}

	/**
	 * @return whether the slot holds an open connection
	 */
	boolean isActive() {
		return slot.get() != null && slot.get().isOpen();
	}

	ConnectionSlot getSlot() {
		return slot;
	}
}
