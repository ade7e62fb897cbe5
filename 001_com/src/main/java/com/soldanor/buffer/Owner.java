package com.soldanor.buffer;

import com.soldanor.control.sockets.SessionManager;

import java.util.Timer;

/**
 * The connection whose frames a {@link ThrottledSender} sends, and the interval it keeps between
 * them. Nothing in the code sets the interval: it stays at -1, no throttling.
 */
final class Owner {

    private static long throttleInterval = -1;

    private static Timer timer;

    private final SessionManager encoder;

    Owner(SessionManager encoder) {
        this.encoder = encoder;
    }

    static long getThrottleInterval() {
        return throttleInterval;
    }

    static synchronized Timer getTimer() {
        if (timer == null) {
            timer = new Timer("ThrottledSender", true);
        }
        return timer;
    }

    static SessionManager getEncoder(Owner owner) {
        return owner.encoder;
    }
}
