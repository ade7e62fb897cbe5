package com.soldanor.engine.core.targets;

import com.soldanor.runtime.routing.Target;

import java.util.concurrent.ForkJoinPool;

/**
 * The targets that requests are dispatched to.
 */
public final class Targets {

    /** The target of the requests of no session: the common pool, with no order among them. */
    public static final Target DEFAULT = new Target(ForkJoinPool.commonPool(), true);

    private Targets() {
    }
}
