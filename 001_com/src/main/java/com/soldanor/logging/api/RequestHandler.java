/*
 * Extends RequestListener with request processing, a LoggerFactory accessor and three typed
 * callbacks, and bridges two generic listener callbacks onto those typed ones.
 */
package com.soldanor.logging.api;

import com.soldanor.item.MetadataWrapException;
import com.soldanor.requests.CheckError;
import com.soldanor.requests.Request;
import com.soldanor.requests.RequestException;
import com.soldanor.requests.RequestListener;
import com.soldanor.requests.SubscriptionError;
import com.soldanor.runtime.Checks;
import com.soldanor.logging.LoggerFactory;
import com.soldanor.subscription2.items.ItemSubscriptionException;

public interface RequestHandler extends RequestListener {

    void processRequest(Request key) throws RequestException;

    LoggerFactory getSession();

    void handleCommand(Request key, ItemSubscriptionException obj);

    /**
     * Casts the generic error to ItemSubscriptionException and sends it to handleCommand. A
     * SubscriptionError of any other runtime type makes the cast throw ClassCastException.
     */
    @Override
    default void onSubscriptionError(Request e, SubscriptionError obj) {
      handleCommand(e, (ItemSubscriptionException)obj);
    }

    void handleUpdate(Request key, Checks errors);

    /**
     * Same bridge for check errors: each must be a Checks instance to reach handleUpdate.
     */
    @Override
    default void onCheckError(Request e, CheckError errors) {
      handleUpdate(e, (Checks)errors);
    }

    void handleStatus(Request key, MetadataWrapException status);
}
