/*
 * Ties one subscription handle to its session and lets threads block until the request is
 * finished. subscribe registers the handle with the session's request manager under the session
 * lock, then notifies the session outside that lock. setValue stores the first data and sets the
 * handle's minimum sequence. close closes the handle and marks the request done, waking every
 * thread blocked in awaitDone. The cancelled and done flags are read and written under this
 * object's monitor.
 */
package com.soldanor.j.cache;

import com.soldanor.item.MetadataWrapException;
import com.soldanor.adapters.item.SubscriptionException;
import com.soldanor.adapters.item.WaitAbortedException;
import com.soldanor.adapters.item.WaitException;
import com.soldanor.subscription.ItemSubscription;
import com.soldanor.subscription.SubscriptionSpec;
import com.soldanor.itemcache.ItemSource;
import com.soldanor.itemcache.SubscriptionRequest;

/**
 * Subscription request bound to a session, whose completion can be waited for.
 */

public class WaitableRequest implements SubscriptionRequest {
	private ItemSubscription handle;
	private final SessionState session;
	private boolean cancelled = false;
	private boolean done = false;
	private Object value = null;

	public WaitableRequest(ItemSubscription handle, SessionState session) {
		this.handle = handle;
		this.session = session;
	}

	@Override
	public SubscriptionSpec getResult() {
		return handle.config.getHolder();
	}

	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(long timestamp, Object data) {
		// With assertions enabled, a second call or null data fails, so the value is set at most
		// once.
		assert (value == null && data != null);
		value = data;
		handle.setMinSeq(timestamp);
	}

	@Override
	public void sendUpdate(long timestamp) {
		handle.onEvent(timestamp, session.getPayload());
	}

	@Override
	public void subscribe(ItemSource source) throws MetadataWrapException, SubscriptionException {
		try {
			boolean informClient;
			boolean activated;

			// Registering and both state reads share the session lock, so wasActive and activated
			// describe the same transition.
			synchronized (session) {
				boolean wasActive = session.state.isActive();
				session.requestManager.register(handle, source, true);
				informClient = !session.state.isClosed();

				// whether the session has just switched from inactive to active state
				activated = session.state.isActive() && !wasActive;
			}

			if (informClient) {
				// This runs outside the session lock, and only when the session was still open
				// right after registering.
				session.onSubscribed(activated);
			}

		} catch (MetadataWrapException ex) {
			throw ex;
		}
	}

	@Override
	public synchronized void cancel() {
		cancelled = true;
	}

	@Override
	public synchronized boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void close() {
		handle.onClose();
		// The request is marked done only after the handle is closed, so waiters resume after
		// onClose has finished.
		markDone();
	}

	@Override
	public synchronized void markDone() {
		done = true;
		notifyAll();
	}

	@Override
	public synchronized boolean isDone() {
		return done;
	}

	@Override
	public synchronized void awaitDone() throws WaitException, WaitAbortedException {
		// The flag is checked again after each wakeup, because wait may return before markDone has
		// run.
		while (true) {
			if (done) {
				return;
			}
			try {
				wait();
			} catch (InterruptedException e) {
				// an interruption keeps the thread's interrupt status and aborts the wait
				Thread.currentThread().interrupt();
				throw new WaitAbortedException("Wait interrupted");
			}
		}
	}

	@Override
	public String getSessionId() {
		return session.getSessionId();
	}
}
