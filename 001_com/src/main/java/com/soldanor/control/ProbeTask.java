package com.soldanor.control;

import com.soldanor.init.ClientListener;
import com.soldanor.init.ConfigSource;
import com.soldanor.transport.RequestSender;

import java.util.concurrent.Semaphore;

/**
 * Tells the licence server that a {@link StreamConnector} closes, then releases the semaphore
 * its caller waits on.
 */
final class ProbeTask implements Runnable {

    private final String request;
    private final ClientListener listener;
    private final ConfigSource settings;
    private final Semaphore done;

    ProbeTask(StreamConnector connector, String request, ClientListener listener, ConfigSource settings,
            Semaphore done) {
        this.request = request;
        this.listener = listener;
        this.settings = settings;
        this.done = done;
    }

    @Override
    public void run() {
        try {
            new RequestSender().send(request, 5, listener, settings, false, true);
        } finally {
            done.release();
        }
    }
}
