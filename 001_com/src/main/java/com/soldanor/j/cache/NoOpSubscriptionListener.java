/*
 * A SubscriptionListener whose start, stop, event and reset callbacks do nothing and which keeps
 * no state.
 */
package com.soldanor.j.cache;

import com.soldanor.session.cache.SessionEvent;

final class NoOpSubscriptionListener implements SubscriptionListener {
	
	NoOpSubscriptionListener() {
	}


	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onEvent(SessionEvent event, boolean rate) {
	}

	@Override
	public void onReset() {
	}
	
}
