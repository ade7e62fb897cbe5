package com.soldanor.engine.cache;

/**
 * An event of the item cache that a session's connection is told of.
 */
public class CacheEvent {
}
