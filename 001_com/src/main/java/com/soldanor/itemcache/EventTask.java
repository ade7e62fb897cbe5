package com.soldanor.itemcache;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.runtime.BaseTask;
import com.soldanor.subscription.ItemKey;

/**
 * Tells the observer of a request whether its item may be subscribed to in the request's mode, as
 * the Metadata adapter of the item's data adapter answers; a failed answer goes to its onError.
 */
class EventTask extends BaseTask {

    final ItemHandler handler;
    final ItemObserver observer;
    final SubscriptionRequest request;
    final ItemKey itemKey;
    final Mode mode;

    EventTask(Dispatcher dispatcher, ItemHandler handler, ItemObserver observer, SubscriptionRequest request,
            ItemKey itemKey, Mode mode) {
        super(false);
        this.handler = handler;
        this.observer = observer;
        this.request = request;
        this.itemKey = itemKey;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (request.isCancelled() || !observer.isValid()) {
            return;
        }
        try {
            observer.setReady(handler.getBooleanValue(itemKey, mode));
        } catch (Exception e) {
            observer.onError(e);
        }
    }
}
