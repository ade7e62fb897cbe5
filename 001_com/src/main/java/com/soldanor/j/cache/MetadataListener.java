package com.soldanor.j.cache;

import com.soldanor.interfaces.metadata.CreditsException;
import com.soldanor.interfaces.metadata.NotificationException;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.UserMessageCallback;
import com.soldanor.logging.Logger;
import com.soldanor.runtime.Checks;
import com.soldanor.session.ItemErrorUpdate;

/**
 * Takes the Metadata adapter's answer to a request handed to it asynchronously into the request's
 * outcome, as {@link ItemRequestQueue#subscribe} does with a synchronous answer.
 */
class MetadataListener implements UserMessageCallback {

    private final ItemRequestQueue queue;

    private final Subscription subscription;

    private final Logger log;

    MetadataListener(ItemRequestQueue queue, Subscription subscription, Logger log) {
        this.queue = queue;
        this.subscription = subscription;
        this.log = log;
    }

    @Override
    public void onSuccess() {
        subscription.complete();
    }

    @Override
    public void onCreditsError(CreditsException e) {
        subscription.setCreditsError(
            new ItemErrorUpdate(queue.getUser(), e.getMessage(), e.getClientErrorCode(), e.getClientErrorMsg()));
    }

    @Override
    public void onNotificationError(NotificationException e) {
        log.error("Request of " + queue.getUser() + " refused: " + e.getMessage());
        subscription.setFailure(new Checks(e.toString(), false));
    }

    @Override
    public void onFailure(MetadataWrapException e) {
        subscription.setError(e);
    }
}
