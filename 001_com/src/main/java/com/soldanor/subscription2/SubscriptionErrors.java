package com.soldanor.subscription2;

/**
 * Why an item request of a session was refused or dropped.
 */
public enum SubscriptionErrors {
    STALE_REQUEST, DUPLICATE_REQUEST, SKIPPED_REQUEST, SKIPPED_REQUESTS;

    /**
     * @return the code for {@code count} requests skipped at once
     */
    public static SubscriptionErrors forCount(int count) {
        return count == 1 ? SKIPPED_REQUEST : SKIPPED_REQUESTS;
    }
}
