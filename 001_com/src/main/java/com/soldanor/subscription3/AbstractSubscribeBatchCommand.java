/*
 * Turns each item of a request context into a SubscriptionEntry2 and dispatches the list through
 * the Subscriptions dispatcher. When the delegate has an owner, each item gets a BatchItem keyed
 * under the owner's key and options, named by a running counter. Otherwise all items share one key
 * built from the first item. A failure building an item's subscription is stored on its entry
 * rather than thrown, so the rest of the batch still goes out. With a sink, a multi-entry batch
 * caps the buffer at the entry count and registers a BatchCountCallback before the target plans
 * output.
 */
package com.soldanor.subscription3;

import com.soldanor.async.AbstractCommand;
import com.soldanor.async.Monitored;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.dispatch.ItemList;
import com.soldanor.dispatch.StreamBuffer;
import com.soldanor.dispatch.StreamException;
import com.soldanor.dispatch.encoding.EncodeException;
import com.soldanor.runtime.Checks;
import com.soldanor.codec.bytes.CharSink;
import com.soldanor.subscription2.BatchItem;
import com.soldanor.subscription2.SubscriptionKey;
import com.soldanor.subscription2.errors.ItemFailure;
import com.soldanor.subscription2.errors.ItemRejectedException;
import com.soldanor.subscription2.errors.SubscriptionException;
import com.soldanor.logging.api.LoggerProvider;

import java.util.ArrayList;

abstract class AbstractSubscribeBatchCommand extends AbstractCommand implements Subscriber {

    static final boolean assertionsDisabled = !Subscriptions.class.desiredAssertionStatus();

    final Subscriptions delegate;

    AbstractSubscribeBatchCommand(Subscriptions subscriptions) {
        super();
        this.delegate = subscriptions;
    }

    @Override
    @Monitored
    public Outcome subscribe(RequestContext context, CharSink sink, Request request) throws Checks, StreamException, RequestFailure, EncodeException {
        int[] ids = RequestContext.ids();
        try {
            // Exactly one of sink and owner must be present: an owned delegate takes no sink, and
            // an unowned one needs one.
            if (!assertionsDisabled && (sink == null) != (Subscriptions.ownerOf(this.delegate) != null)) {
                throw new AssertionError();
            }
        } catch (SubscriptionException ex) {
            throw passThrough(ex);
        }

        ArrayList records = new ArrayList();
        SubscriptionKey sharedKey = null;
        try {
            if (Subscriptions.ownerOf(this.delegate) == null) {
                ItemList keyItem = context.items.first();
                if (keyItem != null) {
                    try {
                        // A failure building the shared key aborts the whole request as a
                        // RequestFailure, unlike the per-item failures below.
                        sharedKey = new SubscriptionKey(keyItem);
                    } catch (SubscriptionException ex) {
                        throw new RequestFailure(ex);
                    }
                }
            }
        } catch (SubscriptionException ex) {
            throw passThrough(ex);
        }

        ItemList item = context.items.head();
        int counter = 0;
        // The head item is handled unconditionally, and the loop ends when next() returns null.
        do {
            SubscriptionEntry2 record = new SubscriptionEntry2();
            record.item = item;
            record.connection = context.buffer;
            record.options = context.options;
            try {
                fill: {
                    if (Subscriptions.ownerOf(this.delegate) != null) {
                        if (!assertionsDisabled && sink != null) {
                            throw new AssertionError();
                        }

                        if (!AbstractSubscribeBatchCommand.assertionsDisabled && item.isUnkeyed()) {
                            throw new AssertionError();
                        }

                        // The counter starts at 0 and is bumped first, so the first three owned
                        // items are named 1, 2, 3.
                        counter++;
                        String keyName = Integer.toString(counter);
                        SubscriptionKey key = new SubscriptionKey(Subscriptions.ownerOf(this.delegate).key(), Subscriptions.ownerOf(this.delegate).options(), keyName);
                        record.subscription = new BatchItem(item, key, true, Subscriptions.flagOf(this.delegate));

                        // With no id table the keyed item stands. With one, control falls through
                        // and the assignment below replaces it with an item using sharedKey, which
                        // is only built when there is no owner.
                        if (ids == null) {
                            break fill;
                        }
                    }

                    record.subscription = new BatchItem(item, sharedKey, false, Subscriptions.flagOf(this.delegate));
                }
            } catch (ItemRejectedException ex) {
                if (!assertionsDisabled && context.target.isStrict() && ex.reason() == null) {
                    throw new AssertionError();
                }

                // A rejected item keeps its exception as the entry's error and is still added to
                // the list.
                record.error = ex;
            } catch (SubscriptionException | ItemFailure ex) {
                record.error = ex;
            }

            records.add(record);
            item = context.items.next();
        } while (item != null);

        LoggerProvider plan = null;
        if (sink != null) {
            // Single-entry batches skip the buffer limit and the callback.
            if (records.size() > 1) {
                StreamBuffer buffer = context.buffer;
                buffer.setLimit(records.size());
                request.add(new BatchCountCallback(this, buffer));
            }

            plan = context.target.plan(sink, records.size());
        }

        return Subscriptions.dispatcher().dispatch(records, context.buffer, plan, request);
    }

    private static SubscriptionException passThrough(SubscriptionException cause) {
        return cause;
    }
}
