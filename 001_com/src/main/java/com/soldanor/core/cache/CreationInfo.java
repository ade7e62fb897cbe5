package com.soldanor.core.cache;

import com.soldanor.logging.LoggerFactory;
import com.soldanor.protocol.CreateRequest;
import com.soldanor.subscription.SubscriptionRequest;

/**
 * How a session was created: its request, its user's request, whether another session of the same
 * client is refused, and the log of the creating request.
 */
public final class CreationInfo {

    public final CreateRequest request;
    public final SubscriptionRequest data;
    public final boolean checkDuplicates;
    public final LoggerFactory log;

    public CreationInfo(CreateRequest request, SubscriptionRequest data, boolean checkDuplicates, LoggerFactory log) {
        this.request = request;
        this.data = data;
        this.checkDuplicates = checkDuplicates;
        this.log = log;
    }

    /**
     * @return whether a bound connection starts the session's stream over: not known from its
     *         callers, so never
     */
    public boolean needsReset() {
        return false;
    }
}
