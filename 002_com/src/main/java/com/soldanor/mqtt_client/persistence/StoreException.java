package com.soldanor.mqtt_client.persistence;

/**
 * An exception thrown by {@link MessageStore} implementations
 */
public class StoreException extends Exception {
	private static final long serialVersionUID = 2922449356510267289L;
	public static int flag;

	public StoreException(String msg) {
		super(msg);
	}
	public StoreException(Throwable t) {
		super(t);
	}
	
}
