/*
 * Factory and arithmetic helpers for the Nanos, Bytes, Millis and Count wrappers, whose
 * constructors are package-private. Each operation reads the wrapped long fields, computes on raw
 * longs and wraps the result in a new object. Conversions between types copy the number unchanged,
 * so nanosToBytes(nanos(500)) holds 500.
 */
package com.soldanor.runtime;

public class Quantities {

    /**
     * Shared zero instances created once at class initialization. Factories build a new object on
     * every call, and LongValue defines no equals, so two nanos(0) results are distinct and
     * unequal.
     */
    public static final Nanos   ZERO_NANOS = nanos(0);
    public static final Bytes   ZERO_BYTES  = bytes(0);
    public static final Millis  ZERO_MILLIS = millis(0);
    public static final Count   ZERO_COUNT  = count(0);

    // >>> TYPE Nanos

    public static final Nanos nanos(long value) {
        return new Nanos(value);
    }

    public static final long getNanos(Nanos nanos) {
        return nanos.value;
    }

    /**
     * Casts to int, keeping only the low 32 bits.
     */
    public static final int getNanosInt(Nanos nanos) {
        return (int)nanos.value;
    }

    public static final Bytes nanosToBytes(Nanos nanos) {
        return bytes(nanos.value);
    }

    // --- Arithmetics

    public static final Nanos addNanos(Nanos nanos1, Nanos nanos2) {
        // Sums and differences wrap on long overflow instead of throwing.
        return nanos(nanos1.value + nanos2.value);
    }

    public static final Nanos subtractNanos(Nanos nanos1, Nanos nanos2) {
        return nanos(nanos1.value - nanos2.value);
    }

    /**
     * The int scale widens to long before multiplying, so scaleNanos(nanos(3), 4) holds 12.
     */
    public static final Nanos scaleNanos(Nanos nanos, int scale) {
        return nanos(nanos.value * scale);
    }

    // >>> End of Nanos

    // >>> TYPE Bytes

    public static final Bytes bytes(long bytes) {
        return new Bytes(bytes);
    }

    public static final long getBytes(Bytes bytes) {
        return bytes.value;
    }

    public static final int getBytesInt(Bytes bytes) {
        return (int)bytes.value;
    }

    public static final Nanos bytesToNanos(Bytes bytes) {
        return nanos(bytes.value);
    }

    public static final Millis bytesToMillis(Bytes bytes) {
        return millis(bytes.value);
    }

    // --- Arithmetics

    public static final Bytes addBytes(Bytes bytes1, Bytes bytes2) {
        return bytes(bytes1.value + bytes2.value);
    }

    public static final Bytes subtractBytes(Bytes bytes1, Bytes bytes2) {
        return bytes(bytes1.value - bytes2.value);
    }

    /**
     * Truncating integer division: 10 bytes with count 3 gives 3; a zero count throws
     * ArithmeticException.
     */
    public static final Bytes divideBytes(Bytes bytes, int count) {
        return bytes(bytes.value / count);
    }

    /**
     * Comparisons use strict inequality, so equal values make both isMoreBytes and isFewerBytes
     * false.
     */
    public static final boolean isMoreBytes(Bytes bytes1, Bytes bytes2) {
        return bytes1.value > bytes2.value;
    }

    public static final boolean isFewerBytes(Bytes bytes1, Bytes bytes2) {
        return bytes1.value < bytes2.value;
    }

    public static final boolean isPositiveBytes(Bytes bytes) {
        return bytes.value > 0;
    }

    /**
     * Zero passes here, unlike in isPositiveBytes.
     */
    public static final boolean isNonNegativeBytes(Bytes bytes) {
        return bytes.value >= 0;
    }


    // >>> End of Bytes


    // >>> TYPE Millis

    public static final Millis millis(long value) {
        return new Millis(value);
    }

    public static final Bytes millisToBytes(Millis millis) {
        return bytes(millis.value);
    }

    public static final Count millisToCount(Millis millis) {
        return count(millis.value);
    }

    public static final Millis addMillis(Millis millis1, Millis millis2) {
        return millis(millis1.value + millis2.value);
    }

    public static final Millis subtractMillis(Millis millis1, Millis millis2) {
        return millis(millis1.value - millis2.value);
    }

    public static final boolean isMoreMillis(Millis millis1, Millis millis2) {
        return millis1.value > millis2.value;
    }

    // >>> End of Millis

    // >>> TYPE Count

    public static final Count count(long count) {
        return new Count(count);
    }

    /**
     * Narrowing cast; a count of 2147483648 wraps to -2147483648.
     */
    public static final int getCountInt(Count count) {
        return (int) count.value;
    }

    public static final Millis countToMillis(Count count) {
        return millis(count.value);
    }

    // --- Arithmetics

    public static final boolean isMoreCount(Count count1, Count count2) {
        return count1.value > count2.value;
    }

    public static final boolean isPositiveCount(Count count) {
        return count.value > 0;
    }

    // >>> End of Count


}
