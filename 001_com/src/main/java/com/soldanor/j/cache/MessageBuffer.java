/*
 * Buffers a session's outgoing items in a ring queue, where head marks the next entry to send and
 * entries before it stay queued so rewindTo can move back to them. newItem supplies an item, add
 * appends it, and setPending with preparePending stages an item ahead of head that getCurrent
 * prefers. advance moves head forward and adds to headBytes, purge drops sent entries by size or
 * age, and dispose keeps at most one spare for reuse.
 */
package com.soldanor.j.cache;

import com.soldanor.control.sockets.SocketSession;
import com.soldanor.init.ConfigManager;
import com.soldanor.codec.bytes.RingList;
import com.soldanor.session.BufferItem;
import com.soldanor.session.transport.BufferItemFactory;

public class MessageBuffer
{
	private static final long bufferLimit;
	private static final long flushLimit;
	private static final long minAge;
	private static final long maxAge;
	
	private static final boolean recycle;

	static {
		// two packed groups of length-prefixed, masked entries
		String[] texts = new String[4];
		// The fill below leaves every slot non-null even if the loop fills fewer than four
		// entries.
		int count = 0;
		String packed = "";
		int length = packed.length();
		int entryLength = 24;
		int seed = 124;
		boolean lastGroup = false;
		int pos = -1;
		java.util.Arrays.fill(texts, "");
		if (!packed.isEmpty())
		while (true) {
			pos++;
			texts[count++] = decode(packed.substring(pos, pos + entryLength), seed);
			pos += entryLength;
			if (pos < length) {
				// The character after each entry gives the next entry's length, and pos++ at the
				// loop top steps past it: an entry at 0..23 leaves pos at 24, which is read as the
				// length, and the next entry starts at 25.
				entryLength = packed.charAt(pos);
			}
			else if (!lastGroup) {
				packed = "";
				length = packed.length();
				// When the first group runs out, the second group starts with its own entry length
				// and seed, and pos restarts at -1 so pos++ lands on 0.
				entryLength = 23;
				seed = 86;
				lastGroup = true;
				pos = -1;
			}
			else {
				break;
			}
		}
		// Slot 1 is the buffer limit key, slot 0 the flush limit key, and slots 2 and 3 the age
		// keys; -1 for a limit means unset. maxAge defaults to minAge, so minAge must be assigned
		// first.
		bufferLimit = ConfigManager.get(texts[1], -1L);
		flushLimit = ConfigManager.get(texts[0], -1L);
		minAge = ConfigManager.get(texts[2], 0);
		maxAge = ConfigManager.get(texts[3], MessageBuffer.minAge);
		recycle = SocketSession.lock.recycleBuffers;
	}

	/**
	 * Each char is XORed with seed XOR a mask picked by its index mod 7, so applying it twice with
	 * the same seed restores the input.
	 */
	private static String decode(final String text, final int seed) {
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 65;
					break;
				case 1:
					mask = 92;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 124;
					break;
				case 5:
					mask = 117;
					break;
				default:
					mask = 113;
					break;
			}
			chars[n] = (char) (chars[n] ^ (seed ^ mask));
		}
		return new String(chars).intern();
	}
	
    
    /**
     * Staged item that getCurrent returns ahead of head; it stays here until discardPending,
     * advance or clear.
     */
    private BufferItem pendingItem;
	/**
	 * Next entry to send; null means nothing is left to send, and purge never removes head or
	 * anything after it.
	 */
	private BufferEntry head;
	private RingList queue;
	/**
	 * Sum of getLength over entries that advance has passed, i.e. the byte offset of head.
	 */
	private long headBytes;
	/**
	 * Sum of getMemorySize over every queued entry; only purge and clear lower it.
	 */
	private long queuedBytes;
	private long lastTime;
	/**
	 * At most one disposed item kept for reuse, and only when recycle is on.
	 */
	private BufferItem spareItem;
	
	
	public MessageBuffer() {
		pendingItem = null;
		head = null;
		queue = new RingList();
		headBytes = 0;
		queuedBytes = 0;
		spareItem = null;
	}
	

	public BufferItem newItem(final long subscrId, final long seqNum, final BufferItemFactory factory) {
		BufferItem item = null;
	    if (spareItem != null) {
	    	spareItem.reset(subscrId, seqNum);
	    	item = spareItem;
	    	spareItem = null;
	    }
	    else 
	    	item = factory.create(subscrId, seqNum);
		return item;
	}
	
    public void add(final BufferItem item) {
    	BufferEntry entry = new BufferEntry(item);
    	queue.insert(entry);
    	// A new entry becomes head only when nothing was left to send.
    	if (head == null)
    		head = entry;
    	queuedBytes += item.getMemorySize();
    	if (!recycle)
    		item.trim();
    }
	
	public void setPending(final BufferItem item) {
		// Only one item may be pending; it must be discarded before another is set.
		assert pendingItem == null;
		pendingItem = item;
	}
	
	/**
	 * Attaches the current head to the pending item. lastTime moves to now only when there is
	 * something to send.
	 */
	public void preparePending(final long now) {
		if (pendingItem != null) {
	    	BufferItem item = getHead();
	    	if (item != null)
		    	pendingItem.attach(item);
	    	if (!recycle) {
	    		pendingItem.trim();
	        }
		}
		if (getCurrent() != null)
			lastTime = now;
	}

	public void advance() {
		discardPending();
		if (head != null) {
            assert !queue.isEmpty();
			// Example: headBytes 300 and a head entry of length 100 give 400 after the step.
			headBytes += head.item.getLength();
			head = (BufferEntry) head.next();
		}
	}
	
	public void discardPending() {
		if (pendingItem != null) {
			dispose(pendingItem);
			pendingItem = null;
		}
	}
	
	public BufferItem getHead() {
		return (head == null? null : head.item);
	}
	
	public BufferItem getCurrent() {
		return pendingItem != null? pendingItem : getHead();
	}

	/**
	 * Walks back from head, subtracting each earlier entry's length, until the total is at most
	 * confirmedBytes; that entry becomes head. Example: headBytes 400, previous entry length 100,
	 * confirmed 300 gives head one entry back with headBytes 300. The method returns false,
	 * leaving head unchanged, if the first entry is reached with the total still too high.
	 */
	public boolean rewindTo(final long confirmedBytes) {
		BufferEntry placeholder = null;
		if (head == null) {
			// A placeholder lets the walk start just past the last entry when head is null. The
			// finally block removes it and restores a null head if the rewind stopped on it.
			placeholder = new BufferEntry(null);
			queue.insert(placeholder);
			head = placeholder;
		}
		try {
			BufferEntry curr = head;
			long total = headBytes;
			while (true) {
				if (total <= confirmedBytes) {
					head = curr;
					headBytes = total;
					return true;
				}
				if (curr == queue.peekFirst())
					return false;
				curr = (BufferEntry) curr.previous();
				total -= curr.item.getLength();
				assert total >= 0;
			}
		}
		finally {
			if (placeholder != null) {
				queue.remove(placeholder);
				if (head == placeholder)
					head = null;
			}
		}
	}
	
	public long getLastTime() {
		return lastTime;
	}

	public long getHeadBytes() {
		return headBytes;
	}

	public void purge(final boolean young, SessionConfig config) {
		// A young buffer gets a size budget (the flush limit or no limit while flushing; otherwise
		// the configured limit or the session's); an old one gets 0, so every sent entry may go.
		long maxBytes = young ? (config.isFlushing()? (flushLimit >= 0? flushLimit : Long.MAX_VALUE)
			: (bufferLimit >= 0? bufferLimit : config.getBufferLimit())
			) : 0;
		long tooOld = System.currentTimeMillis() - maxAge;
		// A flushing buffer over its budget drops all sent entries, e.g. limit 1000 with 1500
		// queued means a budget of 0.
		if (config.isFlushing() && queuedBytes > maxBytes)
			maxBytes = 0;
		while (!queue.isEmpty() && queue.peekFirst() != head && (queuedBytes > maxBytes || ((BufferEntry) queue.peekFirst()).time <= tooOld)
			) {
			BufferEntry entry = (BufferEntry) queue.poll();
			queuedBytes -= entry.item.getMemorySize();
			dispose(entry.item);
			if (queue.isEmpty()) {
				assert queuedBytes == 0;
			}
			else {
				assert queuedBytes >= 0;
			}
		}
	}
	
	public void dispose(final BufferItem item) {
		// With recycle, the item and the current spare are compared and the larger capacity is
		// kept as the spare, while the other is released.
		if (recycle) {
			if (spareItem == null) {
				item.prepareReuse();
				spareItem = item;
				return;
			}
			if (item.capacity() > spareItem.capacity()) {
				spareItem.release();
				item.prepareReuse();
				spareItem = item;
				return;
			}
			item.release();
			return;
		}
		item.release();
	}
	
	/**
	 * Releases the spare, the pending item and every queued item; headBytes and lastTime are left
	 * as they are.
	 */
	public void clear() {
		if (spareItem != null) {
			spareItem.release();
			spareItem = null;
		}
		if (pendingItem != null) {
			pendingItem.release();
			pendingItem = null;
		}
		head = null;
		while (!queue.isEmpty()) {
			((BufferEntry) queue.poll()).item.release();
		}
		queuedBytes = 0;
	}

}
