package com.soldanor.data.items;

/**
 * The settings an item is added with when its request gives none.
 */
public enum ItemConfigs {

    DEFAULTS;

    /** @return settings with no buffer limit */
    public ItemConfig create() {
        return new ItemConfig(null);
    }
}
