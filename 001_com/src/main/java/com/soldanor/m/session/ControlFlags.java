package com.soldanor.m.session;

/**
 * Obfuscator's predicate holder of the session binder: while its array is null, both checks answer
 * false, which keeps the binder on the paths its names describe.
 */
final class ControlFlags {

    private static int[] flags;

    private ControlFlags() {
    }

    static boolean checkPrimary() {
        return flags != null;
    }

    static boolean checkSecondary() {
        return flags != null;
    }
}
