package com.soldanor.control.sockets.buffers;

/**
 * Holds one shared {@link FlagState}.
 */
public final class FlagWrapper {

    public final FlagState state;

    FlagWrapper(FlagState state) {
        this.state = state;
    }
}
