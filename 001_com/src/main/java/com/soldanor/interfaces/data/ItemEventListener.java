package com.soldanor.interfaces.data;

import java.util.Map;

/**
 * Receives from a Data Provider the updates of the items it was subscribed to, either by item
 * name or, for a {@link SmartDataProvider}, by the handle it got on subscription.
 */
public interface ItemEventListener {

    void update(String itemName, ItemEvent event, boolean isSnapshot);

    void update(String itemName, OldItemEvent event, boolean isSnapshot);

    void update(String itemName, Map event, boolean isSnapshot);

    void update(String itemName, IndexedItemEvent event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, ItemEvent event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, OldItemEvent event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, Map event, boolean isSnapshot);

    void smartUpdate(Object itemHandle, IndexedItemEvent event, boolean isSnapshot);

    void endOfSnapshot(String itemName);

    void smartEndOfSnapshot(Object itemHandle);

    void clearSnapshot(String itemName);

    void smartClearSnapshot(Object itemHandle);

    void failure(Throwable cause);
}
