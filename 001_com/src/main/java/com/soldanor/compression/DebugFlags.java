package com.soldanor.compression;

/**
 * Holds the flag on which a checksum stops early; while it is null, every byte is summed.
 */
final class DebugFlags {
    private static String flag;

    static String getFlag() {
        return flag;
    }
}
