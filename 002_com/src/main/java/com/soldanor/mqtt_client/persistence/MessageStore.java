/*
 * Declares a persistence contract keyed by string ids, through which URIs and StoredPublish
 * entries are stored, fetched, listed or removed, with explicit open and close calls.
 */
package com.soldanor.mqtt_client.persistence;

import java.net.URI;
import java.util.List;

/**
 * MessageStore contract
 */
public interface MessageStore {

	void storeUri(String id, URI uri) throws StoreException;
	void storeEntry(String id, StoredPublish entry) throws StoreException;
	StoredPublish getEntry(String id) throws StoreException;
	boolean remove(String id) throws StoreException;
	List<StoredPublish> getEntries() throws StoreException;
	void open() throws StoreException;
	void close();
}
