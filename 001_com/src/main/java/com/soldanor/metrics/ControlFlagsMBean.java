package com.soldanor.metrics;

/**
 * Holds the flags the peak and rate updates branch on; both are off, so a peak is raised once and
 * a rate is kept as computed.
 */
public final class ControlFlagsMBean {

    private ControlFlagsMBean() {
    }

    public static int peakFlag() {
        return 0;
    }

    public static int rateFlag() {
        return 0;
    }
}
