package com.soldanor.data.items;

import com.soldanor.protocol.Limit;

/**
 * The settings an item is added with: the limit of its buffer, if any.
 */
public class ItemConfig {

    private final Limit bufferLimit;

    public ItemConfig(Limit bufferLimit) {
        this.bufferLimit = bufferLimit;
    }
}
