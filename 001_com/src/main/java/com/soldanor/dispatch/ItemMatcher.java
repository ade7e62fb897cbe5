package com.soldanor.dispatch;

/**
 * Tells whether the items of a request are those of a key.
 */
public final class ItemMatcher {

    private ItemMatcher() {
    }

    /** @return whether {@code items} match {@code key}; no item's key can be read here: false */
    public static boolean matches(ItemList items, String key) {
        return false;
    }
}
