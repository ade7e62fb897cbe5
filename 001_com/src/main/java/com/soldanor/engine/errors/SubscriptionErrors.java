package com.soldanor.engine.errors;

import com.soldanor.engine.session.Requester;

/**
 * Why a shared item subscription was refused.
 */
public enum SubscriptionErrors {
    ITEM_REJECTED, ITEM_NOT_FOUND, SUBSCRIPTION_CLOSING;

    /**
     * @return the refusal as the party it is reported for: no session, described by its name
     */
    public Requester requester() {
        return new Requester(null, name());
    }
}
