package com.soldanor.encoding;

/**
 * Holder of the marker value the encoders check; unset, they write every run of values in full.
 */
final class RuntimeState {

    private static String[] state;

    private RuntimeState() {
    }

    static String[] current() {
        return state;
    }

    static void update(String[] value) {
        state = value;
    }
}
