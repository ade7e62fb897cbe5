package com.soldanor.runtime;

/**
 * Type-safe quantity wrapping a primitive long.
 *
 * Built through {@link Quantities}.
 *
 */
public final class Millis extends LongValue {

    Millis(long value) {
        super(value);
    }
}
