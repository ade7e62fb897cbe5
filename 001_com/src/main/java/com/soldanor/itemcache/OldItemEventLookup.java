/*
 * Adapts an OldItemEvent to Lookup so LazyItemCache can fetch raw values by name, printing through
 * BaseItemListener.
 */
package com.soldanor.itemcache;

import com.soldanor.interfaces.data.OldItemEvent;

final class OldItemEventLookup implements Lookup {
    final OldItemEvent event;
    OldItemEventLookup(OldItemEvent ev) {
        event = ev;
    }

    @Override
    public Object lookup(String name) {
        return event.getValue(name);
    }

    @Override
    public String toString() {
        return BaseItemListener.oldEventToString(event);
    }
}
