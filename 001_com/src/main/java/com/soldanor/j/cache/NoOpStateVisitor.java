/*
 * A StateVisitor whose five callbacks, for creation, reconnect, activity, transport change and
 * close, all return at once without keeping state.
 */
package com.soldanor.j.cache;

import com.soldanor.session.transport.Endpoint;

final class NoOpStateVisitor implements StateVisitor {
	
	NoOpStateVisitor() {
	}

	@Override
	public void onCreated() {
	}

	@Override
	public void onReconnect() {
	}

	@Override
	public void onActivity(boolean live, boolean started, boolean active) {
	}

	@Override
	public void onTransportChanged(Endpoint activeEndpoint, Endpoint previousEndpoint, PageWindowHandle window,
			PageWindowHandle previousWindow) {
	}

	@Override
	public void onClosed(Endpoint endpoint, PageWindowHandle window) {
	}

}
