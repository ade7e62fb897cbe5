package com.soldanor.protocol.encode;

/**
 * The obfuscator's predicate holder of the update encoder:
 * its array stays null, so that every value of an update is written, and an update with diff
 * fields goes to the header and body buffers only.
 */
final class EncoderFlags {

    private static int[] flags;

    private EncoderFlags() {
    }

    static boolean singlePass() {
        return flags != null;
    }

    static boolean headerOnly() {
        return flags == null;
    }
}
