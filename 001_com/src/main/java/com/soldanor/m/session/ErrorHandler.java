/*
 * Listens for asynchronous errors on behalf of a session opener. Null failures and failures that
 * are not a DeliveryException are ignored. For a DeliveryException, it only asserts that retry is
 * off and the stream handler is not closing, so the handler has no effect when assertions are
 * disabled.
 */
package com.soldanor.m.session;

import com.soldanor.async.ErrorListener;
import com.soldanor.delivery.DeliveryException;

class ErrorHandler implements ErrorListener {

    final SessionOpener owner;

    final boolean retry;

    final StreamHandler session;

    ErrorHandler(final SessionOpener owner, final boolean retry, final StreamHandler session) {
        this.owner = owner;
        this.retry = retry;
        this.session = session;
    }

    @Override
    public void onError(final Throwable failure) {
        if (failure != null) {
            if (failure instanceof DeliveryException) {
                assert !retry;
                assert !session.isClosing();
            }
        }
    }
}
