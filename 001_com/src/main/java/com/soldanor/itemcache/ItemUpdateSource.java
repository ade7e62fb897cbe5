package com.soldanor.itemcache;

/**
 * The handle a smart data adapter gets for an item, to send its updates with.
 */
public final class ItemUpdateSource {

    public final String name;

    final CacheHandle handle;

    ItemUpdateSource(String name, CacheHandle handle) {
        this.name = name;
        this.handle = handle;
    }

    @Override
    public String toString() {
        return name;
    }
}
