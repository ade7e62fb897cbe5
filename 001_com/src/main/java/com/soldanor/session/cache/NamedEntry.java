package com.soldanor.session.cache;

/**
 * An entry of the session cache, known by its name.
 */
public interface NamedEntry {

    String getName();
}
