package com.soldanor.dispatch;

/**
 * The request that a {@link StreamBuffer}'s answer is written for, as its writers get it: when it
 * came in.
 */
public class RequestContext {

    final long startTime = System.currentTimeMillis();
}
