package com.soldanor.c.a.a;

/**
 * Holder of the marker value the decoding loops check; unset, they run to the end.
 */
final class CodingFlags {

    private static int[] a;

    static int[] b() {
        return a;
    }
}
