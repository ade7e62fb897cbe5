package com.soldanor.protocol;

import com.soldanor.item.ItemDescriptor;

/**
 * A subscribed table: its mode, whether it is active, and the item it is attached to. Nothing here
 * implements it.
 */
public interface Table {

    boolean isActive();

    boolean isMerge();

    boolean isDistinct();

    boolean isRaw();

    boolean isCommand();

    void attach(ItemDescriptor descriptor);
}
