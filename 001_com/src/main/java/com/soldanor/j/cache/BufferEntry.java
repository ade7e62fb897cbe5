package com.soldanor.j.cache;

import com.soldanor.codec.bytes.RingList;
import com.soldanor.codec.bytes.RingNode;
import com.soldanor.session.BufferItem;

/**
 * An item in the queue of a {@link MessageBuffer}, with the time it was queued. The queue is a
 * {@link RingList}, which links each node to the older one as its next.
 */
class BufferEntry extends RingNode {

	final BufferItem item;
	final long time = System.currentTimeMillis();

	BufferEntry(BufferItem item) {
		this.item = item;
	}

	/**
	 * @return the entry queued after this one, or null
	 */
	RingNode next() {
		return prevNode();
	}

	/**
	 * @return the entry queued before this one, or null
	 */
	RingNode previous() {
		return nextNode();
	}
}
