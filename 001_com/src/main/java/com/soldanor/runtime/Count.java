package com.soldanor.runtime;

/**
 * Type-safe quantity wrapping a primitive long.
 *
 * Built through {@link Quantities}.
 *
 */
public final class Count extends LongValue {

    Count(long value) {
        super(value);
    }
}
