package com.soldanor.common;

/**
 * A step followed by a {@link Tracker}, closed when it is done.
 */
public interface TrackerScope {

    void close();
}
