package com.soldanor.dispatch;

import com.soldanor.init.InitContext;

/**
 * The bounds within which a request's integer parameters are taken, set up at start by
 * {@link Bootstrap#initAll(InitContext)}; none is configured, so they span every int.
 */
final class IntegerRangeLimits {

    private static Integer min = Integer.MIN_VALUE;
    private static Integer max = Integer.MAX_VALUE;

    private IntegerRangeLimits() {
    }

    static void init(InitContext context) {
    }

    static Integer getMin() {
        return min;
    }

    static Integer getMax() {
        return max;
    }
}
