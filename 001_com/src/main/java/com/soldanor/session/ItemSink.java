package com.soldanor.session;

import com.soldanor.itemcache.ItemSource;

/**
 * Takes the state of an item for a session: its current source, and whether its snapshot is
 * complete.
 */
public interface ItemSink {

    void setSource(ItemSource source, boolean snapshot);

    void setReady(boolean ready);
}
