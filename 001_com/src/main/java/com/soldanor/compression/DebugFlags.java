package com.soldanor.compression;

/**
 * Holds the flag on which a checksum sums the rest of each chunk byte by byte, not 16 at a time.
 */
final class DebugFlags {
    private static String flag;

    static String getFlag() {
        return flag;
    }
}
