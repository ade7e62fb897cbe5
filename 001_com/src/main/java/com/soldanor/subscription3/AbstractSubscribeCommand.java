/*
 * Builds one SubscriptionEntry2 per item of a request context and dispatches the list through
 * SubscribeCommand's static trace. When the host yields a Subscriptions object, each item becomes
 * a keyed SubscribeItem named by a running counter, or by unkeyedValue for an unkeyed item when no
 * id table is present. Without one, every item shares a key derived from the first item. Per-item
 * build failures are kept on the entry, while a failure building the shared key fails the request.
 * When a sink is given, the target plans output for the entry count, and multi-entry batches also
 * cap the buffer and register a BatchProgressCallback.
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
import com.soldanor.subscription2.SubscribeItem;
import com.soldanor.subscription2.SubscriptionKey;
import com.soldanor.subscription2.errors.ItemFailure;
import com.soldanor.subscription2.errors.ItemRejectedException;
import com.soldanor.subscription2.errors.SubscriptionException;
import com.soldanor.logging.api.LoggerProvider;

import java.util.ArrayList;

abstract class AbstractSubscribeCommand extends AbstractCommand implements Subscriber {

    /**
     * Set from SubscribeCommand's assertion status, so the checks below follow that class's
     * setting.
     */
    static final boolean assertionsDisabled;

    /**
     * Key name given to unkeyed items when no id table is present; built once in the static block
     * below.
     */
    private static final String unkeyedValue;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // XOR-decodes the literal in place
        while (index < chars.length) {
            int mask;
            // The mask cycles through seven values by position, and each character is XORed with
            // 76 combined with that position's mask.
            switch (index % 7) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (76 ^ mask));
            index++;
        }
        unkeyedValue = new String(chars).intern();
        assertionsDisabled = !SubscribeCommand.class.desiredAssertionStatus();
    }

    final SubscribeCommand delegate;

    AbstractSubscribeCommand(SubscribeCommand host) {
        super();
        this.delegate = host;
    }

    @Override
    @Monitored
    public Outcome subscribe(RequestContext context, CharSink sink, Request request) throws Checks, StreamException, RequestFailure, EncodeException {
        int[] ids = RequestContext.ids();
        try {
            // Exactly one of sink and the host's Subscriptions must be present.
            if (!assertionsDisabled && (sink == null) != (SubscribeCommand.getSubscriptions(this.delegate) != null)) {
                throw new AssertionError();
            }
        } catch (SubscriptionException ex) {
            throw passThrough(ex);
        }

        ArrayList entries = new ArrayList();
        SubscriptionKey sharedKey = null;
        try {
            if (SubscribeCommand.getSubscriptions(this.delegate) == null) {
                ItemList keyItem = context.items.first();
                if (keyItem != null) {
                    try {
                        // Built from the first item only when the host has no Subscriptions, so
                        // shared items all carry this one key.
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
        do {
            SubscriptionEntry2 entry = new SubscriptionEntry2();
            entry.item = item;
            entry.connection = context.buffer;
            entry.options = context.options;
            try {
                fill: {
                    if (SubscribeCommand.getSubscriptions(this.delegate) != null) {
                        if (!assertionsDisabled && sink != null) {
                            throw new AssertionError();
                        }

                        String keyName;
                        // Example: items that are unkeyed, keyed, unkeyed are named 1, 2, 3 with
                        // an id table, and unkeyedValue, 1, unkeyedValue without one, since
                        // unkeyed items then leave the counter alone.
                        if (item.isUnkeyed()) {
                            keyName = AbstractSubscribeCommand.unkeyedValue;
                            if (ids != null) {
                                counter++;
                                keyName = Integer.toString(counter);
                            }
                        } else {
                            counter++;
                            keyName = Integer.toString(counter);
                        }
                        SubscriptionKey key = new SubscriptionKey(SubscribeCommand.getSubscriptions(this.delegate).key(), SubscribeCommand.getSubscriptions(this.delegate).options(), keyName);
                        entry.subscription = new SubscribeItem(item, key, true);

                        // With no id table the keyed item stands. With one, control falls through
                        // and the next assignment replaces it with an item using sharedKey.
                        if (ids == null) {
                            break fill;
                        }
                    }

                    entry.subscription = new SubscribeItem(item, sharedKey, false);
                }
            } catch (ItemRejectedException ex) {
                // With assertions on, a strict target requires each rejection to carry a reason.
                if (!assertionsDisabled && context.target.isStrict() && ex.reason() == null) {
                    throw new AssertionError();
                }

                entry.error = ex;
            } catch (SubscriptionException | ItemFailure ex) {
                entry.error = ex;
            }

            entries.add(entry);
            item = context.items.next();
        } while (item != null);

        LoggerProvider plan = null;
        if (sink != null) {
            // Only batches of two or more entries cap the buffer and get a progress callback.
            if (entries.size() > 1) {
                StreamBuffer buffer = context.buffer;
                buffer.setLimit(entries.size());
                request.add(new BatchProgressCallback(this, buffer));
            }

            plan = context.target.plan(sink, entries.size());
        }

        return SubscribeCommand.getTrace().dispatch(entries, context.buffer, plan, request);
    }

    private static SubscriptionException passThrough(SubscriptionException cause) {
        return cause;
    }
}
