package com.soldanor.executor;

/**
 * Holds the flags the executors branch on: enabled, the user's thread limit and the queue's
 * overflow handling are kept; out of debug mode, a released priority call aborts its tracker; in
 * trace mode, a call that ends or pauses its tracker does only that.
 */
final class DebugFlags {
    private static boolean enabled = true;

    private static boolean debugMode;

    private static boolean traceMode = true;

    static boolean isEnabled() {
        return enabled;
    }

    static void check(boolean value) {
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    static boolean isTraceMode() {
        return traceMode;
    }
}
