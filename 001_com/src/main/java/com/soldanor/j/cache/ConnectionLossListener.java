package com.soldanor.j.cache;

/**
 * Told when a session loses its connection to a timeout.
 */
public interface ConnectionLossListener {

	void onConnectionLost();
}
