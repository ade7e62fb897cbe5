package com.soldanor.logging.api;

/**
 * The listener a setting of the dispatch rules is looked up for.
 */
public interface Listener {
}
