package com.soldanor.control.sockets.buffers;

/**
 * Result of a release of the pages of a channel.
 */
public final class PageIndex {

    public final boolean third;
    public final boolean large;

    PageIndex(boolean third, boolean large) {
        this.third = third;
        this.large = large;
    }
}
