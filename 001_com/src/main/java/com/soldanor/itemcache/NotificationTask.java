package com.soldanor.itemcache;

import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.subscription.ItemKey;

/**
 * An {@link EventTask} whose request is marked done once the observer is told, releasing those who
 * wait for it.
 */
final class NotificationTask extends EventTask {

    NotificationTask(Dispatcher dispatcher, SubscriptionRequest request, ItemHandler handler, ItemObserver observer,
            ItemKey itemKey, Mode mode) {
        super(dispatcher, handler, observer, request, itemKey, mode);
    }

    @Override
    public void run() {
        try {
            super.run();
        } finally {
            request.markDone();
        }
    }
}
