/*
 * Static helpers over raw long values: named zero constants, conversions that return their input
 * unchanged or narrow it to int, and plain arithmetic and comparisons.
 */
package com.soldanor.runtime;

public class LongMath {

    public static final long ZERO       = 0L;
    public static final long ZERO_NANOS = 0L;
    public static final long ZERO_MILLIS = 0L;
    public static final long ZERO_COUNT = 0L;

    // --> Conversions

    public static final long toLong(long value) {
        return value;
    }
    public static final long toLongValue(long value) {
        return value;
    }
    /**
     * The narrowing cast keeps only the low 32 bits, so 4294967297L becomes 1 and values above
     * Integer.MAX_VALUE can turn negative.
     */
    public static final int toInt(long value) {
        return (int) value;
    }

    public static final long toNanos(long value) {
        return value;
    }
    public static final long nanos(long value) {
        return value;
    }
    public static final int toIntValue(long nanos) {
        return (int) nanos;
    }

    public static final long toCount(long value) {
        return value;
    }
    public static final long count(long value) {
        return value;
    }
    public static final int toIntCount(long value) {
        return (int) value;
    }

    /**
     * Both mappings return their input unchanged.
     */
    public static final long mapIncoming(long value) {
        return value;
    }
    public static final long mapOutgoing(long value) {
        return value;
    }


    // --> Arithmetic - Long

    public static final long add(long value1, long value2) {
        // Addition, subtraction and multiplication wrap silently on long overflow instead of
        // throwing.
        return value1 + value2;
    }
    public static final long subtract(long value1, long value2) {
        return value1 - value2;
    }
    public static final long multiply(long value1, int multiplier) {
        return value1 * multiplier;
    }
    /**
     * Integer division truncates toward zero, so divide(-7, 2) gives -3; a divisor of 0 throws
     * ArithmeticException.
     */
    public static final long divide(long value1, int divisor) {
        return value1 / divisor;
    }

    // --> Predicates

    public static final boolean isGreater(long value1, long value2) {
        return value1 > value2;
    }
    public static final boolean isLess(long value1, long value2) {
        return value1 < value2;
    }

    /**
     * Zero is not positive here but is non-negative below.
     */
    public static final boolean isPositive(long nanos) {
        return nanos > 0;
    }
    public static final boolean isNonNegative(long nanos) {
        return nanos >= 0;
    }

}
