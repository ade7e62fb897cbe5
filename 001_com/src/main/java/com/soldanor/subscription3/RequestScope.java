package com.soldanor.subscription3;

/**
 * The id of the subscription request the current thread works on, while it notifies the Metadata
 * adapter of it.
 */
final class RequestScope {

    private static final ThreadLocal<String> current = new ThreadLocal<String>();

    private RequestScope() {
    }

    static void begin(String requestId) {
        current.set(requestId);
    }

    static void end(String requestId) {
        current.remove();
    }
}
