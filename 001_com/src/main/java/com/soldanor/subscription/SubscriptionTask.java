/*
 * Abstract base that fixes PairProcessTask's two exception types to SubscriptionException and
 * Checks and passes capacity, endpoint and label straight to it.
 */
package com.soldanor.subscription;

import com.soldanor.async.internal.PairProcessTask;
import com.soldanor.runtime.Checks;
import com.soldanor.runtime.Endpoint;

public abstract class SubscriptionTask extends PairProcessTask<SubscriptionException, Checks>
{
    public SubscriptionTask (int capacity, Endpoint endpoint, String label)
    {
        super (capacity, endpoint, label);
    }
}
