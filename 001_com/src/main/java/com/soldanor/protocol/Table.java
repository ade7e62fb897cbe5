package com.soldanor.protocol;

import com.soldanor.item.ItemDescriptor;

/**
 * A subscribed table: its mode, whether it is active, and the item it is attached to
 * ({@code subscription2.SubscriptionGroup} is one).
 */
public interface Table {

    boolean isActive();

    boolean isMerge();

    boolean isDistinct();

    boolean isRaw();

    boolean isCommand();

    void attach(ItemDescriptor descriptor);
}
