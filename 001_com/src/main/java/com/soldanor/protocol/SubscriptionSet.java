package com.soldanor.protocol;

import com.soldanor.common.Parameters;

/**
 * The set of subscriptions a command works on: its key and its options. Nothing here makes one.
 */
public interface SubscriptionSet {

    String key();

    Parameters options();
}
