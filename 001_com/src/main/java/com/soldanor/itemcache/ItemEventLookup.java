/*
 * Adapts an ItemEvent to Lookup so LazyItemCache can fetch raw values by name, printing through
 * BaseItemListener.
 */
package com.soldanor.itemcache;

import com.soldanor.interfaces.data.ItemEvent;

final class ItemEventLookup implements Lookup {
    final ItemEvent event;

    ItemEventLookup(ItemEvent ev) {
        event = ev;
    }

    @Override
    public Object lookup(String name) {
        return event.getValue(name);
    }

    @Override
    public String toString() {
        return BaseItemListener.eventToString(event);
    }
}
