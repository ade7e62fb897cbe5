package com.soldanor.j.cache;

import com.soldanor.session.transport.Endpoint;

final class NoOpStateVisitor implements StateVisitor {
	
	NoOpStateVisitor() {
	}

	@Override
	public void begin() {
	}

	@Override
	public void end() {
	}

	@Override
	public void onStatus(boolean live, boolean started, boolean active) {
	}

	@Override
	public void onWindowChange(Endpoint dns, Endpoint sync, PageWindowHandle old_window,
			PageWindowHandle new_window) {
	}

	@Override
	public void onWindowSet(Endpoint host, PageWindowHandle window) {
	}

}
