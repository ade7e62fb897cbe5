package com.soldanor.dispatch;

import com.soldanor.init.InitContext;

/**
 * The ceiling above which a request's integer parameters are not taken, set up at start by
 * {@link Bootstrap#initAll(InitContext)}; none is configured, so it is the largest int.
 */
final class IntegerUpperLimit {

    private static Integer max = Integer.MAX_VALUE;

    private IntegerUpperLimit() {
    }

    static void init(InitContext context) {
    }

    static Integer getMax() {
        return max;
    }
}
