package com.soldanor.logback_bridge;

import java.util.ArrayList;

/**
 * Holds the listeners of the producer appenders and the listener of their errors.
 */
public class ProducerAppenderBridge {

    private static final ProducerAppenderBridge myInstance = new ProducerAppenderBridge();

    private final ArrayList<BridgeClient> listeners = new ArrayList<BridgeClient>();

    private volatile BridgeErrorListener errorListener;

    public static ProducerAppenderBridge getMyInstance() {
        return myInstance;
    }

    public synchronized void addListener(BridgeClient client) {
        listeners.add(client);
    }

    public synchronized void removeListener(BridgeClient client) {
        listeners.remove(client);
    }

    /**
     * @return a snapshot, safe to iterate while listeners come and go.
     */
    public synchronized ArrayList<BridgeClient> getCurrListeners() {
        return new ArrayList<BridgeClient>(listeners);
    }

    public void setErrorListener(BridgeErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public BridgeErrorListener getErrorListener() {
        return errorListener;
    }
}
