package com.soldanor.control.sockets.select;

/**
 * What the close of a connection cancelled: the operations still waiting on its channel.
 */
public final class SelectResult {

    public final String operation;
    public final int cancelled;

    public SelectResult(String operation, int cancelled) {
        this.operation = operation;
        this.cancelled = cancelled;
    }

    @Override
    public String toString() {
        return operation + " " + cancelled;
    }
}
