package com.soldanor.runtime.flow;

/**
 * The flow control of one submission of requests.
 */
public final class FlowControl {

    private FlowControl() {
    }

    public static FlowControl create() {
        return new FlowControl();
    }
}
