/*
 * Adapts a session to the item cache's observer interface. The key is the owner's id, source and
 * readiness pass through to the sink, and an error is logged with the unmasked tag before it
 * closes the owner.
 */
package com.soldanor.j.cache;

import com.soldanor.itemcache.ItemObserver;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.session.ItemSink;

class SessionListener implements ItemObserver
{
	private static final String msgTag;

	static {
		// unmasks the stored text
		char[] chars = "".toCharArray();
		// Same XOR scheme as MessageBuffer's decode, with seed 80 and its own masks.
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 81;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 101;
					break;
				case 5:
					mask = 16;
					break;
				default:
					mask = 6;
					break;
			}
			chars[n] = (char) (chars[n] ^ (80 ^ mask));
		}
		msgTag = new String(chars).intern();
	}
	
	
	final boolean ordered;
	final SessionState owner;
	final ItemSink sink;


    SessionListener(final SessionState owner, final boolean ordered, final ItemSink sink) {
        this.owner = owner;
        this.ordered = ordered;
        this.sink = sink;
    }
	
	@Override
	public boolean isValid() {
		// Validity is simply the ordered flag given at construction.
		return ordered;
	}

	@Override
	public String getKey() {
		return SessionState.getId(owner);
	}

	@Override
	public void setSource(ItemSource source) {
		// The second argument is always false.
		sink.setSource(source, false);
	}

	@Override
	public void setReady(boolean ready) {
		sink.setReady(ready);
	}

	@Override
	public void onError(Throwable exception) {
		owner.getLogger().error(msgTag, exception);
		// Holding this listener's lock makes concurrent onError calls close the owner one at a
		// time.
		synchronized(this) {
			owner.close();
		}
	}

}
