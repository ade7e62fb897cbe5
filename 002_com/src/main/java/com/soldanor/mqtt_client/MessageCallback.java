package com.soldanor.mqtt_client;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the messages the counting subscriber of the sample driver receives.
 */
class MessageCallback implements Runnable {

    final AtomicInteger received = new AtomicInteger();

    @Override
    public void run() {
        received.incrementAndGet();
    }
}
