package com.soldanor.protocol;

/**
 * A limit a request sets: a size, in a unit.
 */
public final class Limit {

    private final int size;
    private final String unit;

    private Limit(int size, String unit) {
        this.size = size;
        this.unit = unit;
    }

    public static Limit of(int size, String unit) {
        return new Limit(size, unit);
    }
}
