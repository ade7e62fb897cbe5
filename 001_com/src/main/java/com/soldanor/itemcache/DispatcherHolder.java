package com.soldanor.itemcache;

import com.soldanor.control.ServiceRegistry;

/**
 * Holds the registered dispatcher, looked up on first use.
 */
final class DispatcherHolder {

    static final Dispatcher instance = ServiceRegistry.get(Dispatcher.class);

    private DispatcherHolder() {
    }
}
