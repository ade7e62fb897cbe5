package com.soldanor.itemcache;

import com.soldanor.common.scheduler.TaskQueue;
import com.soldanor.control.ServiceListener;
import com.soldanor.item.AbstractMetadataProvider;
import com.soldanor.item.ItemSession;
import com.soldanor.item.Namespace;
import com.soldanor.server.adapters.loader.ItemState;

/**
 * Once the adapter sets are loaded, gives the dispatcher a handler of the metadata answers for each
 * data adapter of a set that has a Metadata adapter.
 */
final class SessionListener implements ServiceListener<ItemSession> {

    private final Dispatcher dispatcher;

    /**
     * @param queue the item cache's queue; the handlers answer on their callers' threads.
     */
    SessionListener(Dispatcher dispatcher, TaskQueue queue) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onReady(ItemSession session) {
        for (ItemState set : session.getAdapterSets().values()) {
            AbstractMetadataProvider metadata = set.getMetadataAdapter().getProvider();
            if (metadata == null) {
                continue;
            }
            Namespace namespace = Namespace.of(set.getName());
            for (String adapter : set.getDataAdapters().keySet()) {
                dispatcher.addHandler(session.resolve(namespace, adapter), new ItemHandler(metadata, adapter));
            }
        }
    }
}
