package com.soldanor.subscription;

import com.soldanor.async.internal.ErrorListenerAdapter;
import com.soldanor.item.core.ItemException;
import com.soldanor.subscription3.SubscriptionEntry2;

/**
 * The rules a subscription entry is processed by. What they do can't be read from their one
 * caller: none applies here, and no entry counts as processed.
 */
final class SubscriptionRules {

    private SubscriptionRules() {
    }

    /** @return whether {@code entry} is processed, its failures told to {@code errors} */
    static boolean apply(SubscriptionEntry2 entry, ErrorListenerAdapter errors) throws ItemException {
        return false;
    }
}
