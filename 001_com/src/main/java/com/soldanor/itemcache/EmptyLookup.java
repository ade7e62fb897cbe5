/*
 * Lookup that answers null for every name, keeping the value map only for toString;
 * ItemCache.create pairs it with LazyItemCache.
 */
package com.soldanor.itemcache;

import java.util.HashMap;

final class EmptyLookup implements Lookup {
    final HashMap map;

    EmptyLookup(HashMap vp) {
        map = vp;
    }

    @Override
    public Object lookup(String name) {
        return null;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
