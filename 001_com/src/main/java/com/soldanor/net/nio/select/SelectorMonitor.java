package com.soldanor.net.nio.select;

/**
 * The statistics of a pool of NIO selectors.
 */
public interface SelectorMonitor {

    /**
     * @return the current size and wait of the selectors' queue
     */
    QueueSample sample();

    int getActiveCount();
}
