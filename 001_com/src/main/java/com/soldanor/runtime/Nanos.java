package com.soldanor.runtime;

/**
 * Type-safe quantity wrapping a primitive long.
 *
 * Built through {@link Quantities}.
 *
 */
public final class Nanos extends LongValue {

    Nanos(long value) {
        super(value);
    }
}
