/*
 * Wraps another RequestHandler and sends each call on to it unchanged. Subclasses can override
 * chosen methods and keep pass-through behaviour for the rest. The two callbacks with default
 * bodies in RequestHandler are not overridden, so they still reach the delegate through
 * handleCommand and handleUpdate below. The constructor may also put a one-element array into
 * BaseSession's shared table.
 */
package com.soldanor.logging.api;

import com.soldanor.item.MetadataWrapException;
import com.soldanor.init.Initializer;
import com.soldanor.requests.Request;
import com.soldanor.requests.RequestException;
import com.soldanor.requests.Response;
import com.soldanor.runtime.Checks;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.subscription2.items.ItemSubscriptionException;

public class DelegatingRequestHandler implements RequestHandler {

    /**
     * Set once in the constructor; every method below calls through it.
     */
    private final RequestHandler delegate;

    public DelegatingRequestHandler(RequestHandler delegate) {
        String[] table = BaseSession.getTable();
        this.delegate = delegate;
        // The test reads Initializer's slot array, but the array it installs goes to BaseSession's
        // shared table.
        if (Initializer.getSlots() == null) {
            BaseSession.setTable(new String[1]);
        }
    }

    @Override
    public void processRequest(Request key) throws RequestException {
        delegate.processRequest(key);
    }

    @Override
    public LoggerFactory getSession() {
        return delegate.getSession();
    }

    @Override
    public void onResponse(Request key, Response msg) {
        delegate.onResponse(key, msg);
    }

    @Override
    public void onException(Request key, RequestException error) {
        delegate.onException(key, error);
    }

    /**
     * Subscription errors also arrive here through RequestHandler's default onSubscriptionError,
     * which casts them before calling this method.
     */
    @Override
    public void handleCommand(Request key, ItemSubscriptionException errors) {
        delegate.handleCommand(key, errors);
    }

    @Override
    public void handleUpdate(Request key, Checks obj) {
        delegate.handleUpdate(key, obj);
    }

    @Override
    public void handleStatus(Request key, MetadataWrapException status) {
        delegate.handleStatus(key, status);
    }

    @Override
    public void onMessage(Request key, String text) {
        delegate.onMessage(key, text);
    }

    @Override
    public void onFailure(Request key, Throwable ex) {
        delegate.onFailure(key, ex);
    }

    @Override
    public void onComplete(Request key) {
        delegate.onComplete(key);
    }
}
