package com.soldanor.engine;

import com.soldanor.logging.LoggerFactory;

import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * Tells which item names new subscriptions may take, by the configured pattern (all, where none is
 * set), and numbers the requests.
 */
public class ItemValidator {

    private final Pattern policy;
    private final AtomicLong lastId = new AtomicLong();

    public ItemValidator(String policy) {
        this.policy = policy == null || policy.isEmpty() ? null : Pattern.compile(policy);
    }

    public boolean isAllowed(String name, LoggerFactory log) {
        return policy == null || policy.matcher(name).matches();
    }

    public String nextRequestId() {
        return Long.toString(lastId.incrementAndGet());
    }
}
