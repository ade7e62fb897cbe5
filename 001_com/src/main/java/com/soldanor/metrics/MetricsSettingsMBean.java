package com.soldanor.metrics;

/**
 * Holds the modes the counters branch on when taking a snapshot: with these values an
 * {@link EventCounter} keeps a consistent snapshot as it is and a {@link TimedCounter} keeps its
 * last value while no time has accrued.
 */
public final class MetricsSettingsMBean {

    private MetricsSettingsMBean() {
    }

    public static int getEventCounterMode() {
        return 1;
    }

    public static int getTimedCounterMode() {
        return 0;
    }
}
