package com.soldanor.control.sockets.buffers;

/**
 * Flags of a read: headers, body, chunked and trailers seen; one shared instance per combination,
 * kept by {@link FlagSet} at the index of its flag bits.
 */
public final class FlagState {

    public final boolean headers;
    public final boolean body;
    public final boolean chunked;
    public final boolean trailers;

    private int index;

    FlagState(boolean headers, boolean body, boolean chunked, boolean trailers) {
        this.headers = headers;
        this.body = body;
        this.chunked = chunked;
        this.trailers = trailers;
    }

    static int indexOf(FlagState state) {
        return state.index;
    }

    static void setIndex(FlagState state, int index) {
        state.index = index;
    }
}
