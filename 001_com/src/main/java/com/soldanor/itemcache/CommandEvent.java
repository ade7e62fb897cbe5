package com.soldanor.itemcache;

/**
 * An item event that carries a command rather than field values.
 */
public interface CommandEvent {
}
