package com.soldanor.subscription3;

import com.soldanor.async.ErrorListener;

/**
 * Told the outcome of a request whose items were sent again, deferred. What it does then can't be
 * read from its one caller: nothing here.
 */
class RequestCallback implements ErrorListener {

    final AbstractRequestCommand owner;
    final RequestContext context;

    RequestCallback(AbstractRequestCommand owner, RequestContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onError(Throwable failure) {
    }
}
