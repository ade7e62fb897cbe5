package com.soldanor.net.nio.select;

/**
 * The size of a selectors' queue and the wait of its oldest entry, in milliseconds, at one
 * instant.
 */
public class QueueSample {

    public final int queueSize;
    public final long queueWait;

    public QueueSample(int queueSize, long queueWait) {
        this.queueSize = queueSize;
        this.queueWait = queueWait;
    }
}
