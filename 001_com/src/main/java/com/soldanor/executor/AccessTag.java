package com.soldanor.executor;

/**
 * Marks the constructor of {@link MetricsView} that {@link QueueExecutor} calls.
 */
final class AccessTag {
    private AccessTag() {}
}
