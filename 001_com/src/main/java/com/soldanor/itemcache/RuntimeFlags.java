package com.soldanor.itemcache;

/**
 * Obfuscator's predicate holder: while null, the caches fill every field on refresh.
 */
final class RuntimeFlags {

    private static int[] flags;

    private RuntimeFlags() {
    }

    static int[] get() {
        return flags;
    }
}
