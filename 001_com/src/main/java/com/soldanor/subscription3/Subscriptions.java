package com.soldanor.subscription3;

import com.soldanor.protocol.SubscriptionSet;

/**
 * The host of a batch subscribe command: the subscription set it works on (none when its requests
 * give their own), the flag its items take, and the dispatcher of its entries. No batch command
 * that makes one is here.
 */
final class Subscriptions {

    private static final TraceLogger trace = TraceLogger.getInstance(TraceLogger.class);

    private final SubscriptionSet owner;
    private final boolean flag;

    Subscriptions(SubscriptionSet owner, boolean flag) {
        this.owner = owner;
        this.flag = flag;
    }

    static SubscriptionSet ownerOf(Subscriptions subscriptions) {
        return subscriptions.owner;
    }

    static boolean flagOf(Subscriptions subscriptions) {
        return subscriptions.flag;
    }

    static TraceLogger dispatcher() {
        return trace;
    }
}
