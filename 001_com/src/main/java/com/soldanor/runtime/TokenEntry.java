package com.soldanor.runtime;

/**
 * An entry placed by its order.
 */
public class TokenEntry {

    public final long order;

    public TokenEntry(long order) {
        this.order = order;
    }
}
