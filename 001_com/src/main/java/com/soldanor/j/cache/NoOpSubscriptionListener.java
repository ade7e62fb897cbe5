package com.soldanor.j.cache;

final class NoOpSubscriptionListener implements SubscriptionListener {
	
	NoOpSubscriptionListener() {
	}


	@Override
	public void onActivate() {
	}

	@Override
	public void onDeactivate() {
	}

	@Override
	public void onPosition(SubscriptionPosition position, boolean live) {
	}

	@Override
	public void onClose() {
	}
	
}
