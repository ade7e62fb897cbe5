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
	public void onTransportChanged(Endpoint dns, Endpoint sync, PageWindowHandle old_window,
			PageWindowHandle new_window) {
	}

	@Override
	public void onClosed(Endpoint host, PageWindowHandle window) {
	}

}
