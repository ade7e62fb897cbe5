package com.soldanor.runtime;

/**
 * Type-safe quantity wrapping a primitive long.
 *
 * Built through {@link Quantities}.
 *
 */
public final class Bytes extends LongValue {

    Bytes(long value) {
        super(value);
    }
}
