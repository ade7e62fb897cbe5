package com.soldanor.itemcache;

import com.soldanor.control.item.ItemAccessException;
import com.soldanor.interfaces.metadata.Mode;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.item.MetadataWrapException;
import com.soldanor.item.SubscriptionException;
import com.soldanor.subscription.ItemKey;

import java.util.EnumMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The answers of a Metadata Adapter about the items of one of its data adapters that do not depend
 * on the user, asked once per item and kept.
 */
final class ItemHandler {

    private final AbstractMetadataProvider metadata;

    private final String dataAdapter;

    private final ConcurrentHashMap<ItemKey, Answers> answers = new ConcurrentHashMap<ItemKey, Answers>();

    ItemHandler(AbstractMetadataProvider metadata, String dataAdapter) {
        this.metadata = metadata;
        this.dataAdapter = dataAdapter;
    }

    /** Whether the item may be subscribed to in the mode. */
    boolean getBooleanValue(ItemKey key, Mode mode) throws ItemAccessException, MetadataWrapException {
        Answers a = answersFor(key);
        synchronized (a) {
            Boolean allowed = a.modes.get(mode);
            if (allowed == null) {
                try {
                    allowed = metadata.modeMayBeAllowed(key.name, dataAdapter, mode);
                } catch (SubscriptionException e) {
                    throw new ItemAccessException(e.getMessage());
                }
                a.modes.put(mode, allowed);
            }
            return allowed;
        }
    }

    /** The length of the item's snapshot in DISTINCT mode. */
    int getIntValue(ItemKey key) throws ItemAccessException, MetadataWrapException {
        Answers a = answersFor(key);
        synchronized (a) {
            if (a.snapshotLength == null) {
                try {
                    a.snapshotLength = metadata.getDistinctSnapshotLength(key.name, dataAdapter);
                } catch (SubscriptionException e) {
                    throw new ItemAccessException(e.getMessage());
                }
            }
            return a.snapshotLength;
        }
    }

    /** The least frequency at which the item's updates come from the data adapter. */
    double getDoubleValue(ItemKey key) throws ItemAccessException, MetadataWrapException {
        Answers a = answersFor(key);
        synchronized (a) {
            if (a.minFrequency == null) {
                try {
                    a.minFrequency = metadata.getMinSourceFrequency(key.name, dataAdapter);
                } catch (SubscriptionException e) {
                    throw new ItemAccessException(e.getMessage());
                }
            }
            return a.minFrequency;
        }
    }

    private Answers answersFor(ItemKey key) {
        return answers.computeIfAbsent(key, k -> new Answers());
    }

    private static final class Answers {
        final EnumMap<Mode, Boolean> modes = new EnumMap<Mode, Boolean>(Mode.class);
        Integer snapshotLength;
        Double minFrequency;
    }
}
