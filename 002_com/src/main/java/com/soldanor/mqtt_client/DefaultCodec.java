package com.soldanor.mqtt_client;

import com.soldanor.mqtt_client.internal.FilePersistence;
import com.soldanor.mqtt_client.persistence.MessageStore;
import com.soldanor.mqtt_client.persistence.StoreProvider;

import java.nio.file.Paths;

/**
 * The default {@link StoreProvider}: one {@link FilePersistence} under the temporary directory,
 * kept across the connections of a client.
 */
public final class DefaultCodec implements StoreProvider {

    private final MessageStore store = new FilePersistence(Paths.get(System.getProperty("java.io.tmpdir"), "mqtt-client"));

    @Override
    public MessageStore getStore() {
        return store;
    }
}
