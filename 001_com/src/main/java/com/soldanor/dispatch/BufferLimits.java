package com.soldanor.dispatch;

import com.soldanor.init.InitContext;

/**
 * A group of the dispatch limits, set up at start by {@link Bootstrap#initAll(InitContext)}; its
 * settings are read when asked for, so there is nothing to prepare.
 */
final class BufferLimits {

    private BufferLimits() {
    }

    static void init(InitContext context) {
    }
}
