package com.soldanor.common;

/**
 * Follows the steps of a command, the thread's own in {@link #shared}. What a tracker records can't
 * be read from its one caller: its scopes record nothing here.
 */
public final class Tracker {

    public static final ThreadLocal<Tracker> shared = new ThreadLocal<Tracker>();

    private Tracker() {
    }

    /** @return the scope of the step {@code name} under {@code tracker}, which may be null */
    public static TrackerScope open(Tracker tracker, String name) {
        return () -> { };
    }
}
