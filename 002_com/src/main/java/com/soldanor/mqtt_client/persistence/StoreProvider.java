package com.soldanor.mqtt_client.persistence;

/**
 * This interface must be implemented to provide the {@link MessageStore} being used
 */
public interface StoreProvider {
	MessageStore getStore(); 
}
