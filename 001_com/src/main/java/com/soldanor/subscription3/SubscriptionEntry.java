package com.soldanor.subscription3;

import com.soldanor.engine.session.Subscription;
import com.soldanor.kernel.delivery.UpdateSender;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A registered shared subscription: its sessions' count (-1 once it is ending), the number of its
 * current round of sessions, its senders, and its polling counter.
 */
final class SubscriptionEntry {

    final Subscription subscription;
    final Set<UpdateSender> channel = ConcurrentHashMap.newKeySet();
    int clientCount;
    int chainId;
    long counter;
    long lastSampleTime;

    SubscriptionEntry(Subscription subscription) {
        this.subscription = subscription;
    }
}
