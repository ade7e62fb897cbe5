package com.soldanor.runtime;

import com.soldanor.cache2.Handle;
import java.lang.ref.PhantomReference;

/**
 * Calls back once its object is gone; its handle keeps it registered until then.
 */
class Subscription extends PhantomReference<Object> {

    final Callback callback;

    private volatile Handle handle;

    Subscription(Object obj, Callback callback) {
        super(obj, Notifier.getState());
        this.callback = callback;
    }

    static void setHandle(Subscription subscription, Handle handle) {
        subscription.handle = handle;
    }

    /**
     * Runs the callback and drops the registration.
     */
    void fire() {
        try {
            callback.handle();
        } finally {
            handle.release(true);
        }
    }
}
