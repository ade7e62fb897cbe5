package com.soldanor.logging;

import com.soldanor.logback_bridge.BridgeErrorListener;

/**
 * Reports the failures of the producer appenders on the standard error: a line logged about them
 * would go through the failing appender again.
 */
public class AppenderErrorListener implements BridgeErrorListener {

	@Override
	public void onError(String msg, Throwable t) {
		System.err.println(msg);
		t.printStackTrace();
	}
}
