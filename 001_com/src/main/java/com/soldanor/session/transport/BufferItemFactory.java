package com.soldanor.session.transport;

import com.soldanor.session.BufferItem;

/**
 * Makes the items that hold a connection's outbound messages.
 */
public interface BufferItemFactory {

    BufferItem create(long id, long sequence);
}
