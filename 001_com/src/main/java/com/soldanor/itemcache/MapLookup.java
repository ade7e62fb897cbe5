/*
 * Lookup reading raw values by name from a snapshot map; createFromMap pairs it with LazyItemCache
 * under lazy lookups.
 */
package com.soldanor.itemcache;

import java.util.Map;

final class MapLookup implements Lookup {
    final Map source;
    
    MapLookup(Map snapshot) {
        source = snapshot;
    }

    @Override
    public Object lookup(String name) {
        return source.get(name);
    }

    @Override
    public String toString() {
        return source.toString();
    }
}
