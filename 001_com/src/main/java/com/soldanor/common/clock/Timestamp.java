package com.soldanor.common.clock;

/**
 * A time a subscription is opened at, in milliseconds.
 */
public final class Timestamp {

    private final long millis;

    private Timestamp(long millis) {
        this.millis = millis;
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }
}
