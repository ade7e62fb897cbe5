package com.soldanor.itemcache;

import com.soldanor.adapters.item.SubscriptionException;
import com.soldanor.adapters.item.WaitAbortedException;
import com.soldanor.adapters.item.WaitException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.subscription.SubscriptionSpec;

/**
 * A session's request for an item of the cache, whose completion can be waited for.
 */
public interface SubscriptionRequest {

    SubscriptionSpec getResult();

    void setValue(long timestamp, Object data);

    void sendUpdate(long timestamp);

    void subscribe(ItemSource source) throws MetadataWrapException, SubscriptionException;

    void cancel();

    boolean isCancelled();

    void close();

    void markDone();

    boolean isDone();

    void awaitDone() throws WaitException, WaitAbortedException;

    String getSessionId();
}
