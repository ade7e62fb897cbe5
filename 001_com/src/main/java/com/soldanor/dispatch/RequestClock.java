package com.soldanor.dispatch;

/**
 * The times of a request.
 */
public final class RequestClock {

    private RequestClock() {
    }

    /** When the request came in, in milliseconds. */
    public static long startTime(RequestContext context) {
        return context.startTime;
    }
}
