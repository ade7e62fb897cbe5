package com.soldanor.dispatch;

/**
 * The request that a {@link StreamBuffer}'s answer is written for, as its writers get it.
 */
public class RequestContext {
}
