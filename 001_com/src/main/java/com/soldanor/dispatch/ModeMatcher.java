package com.soldanor.dispatch;

/**
 * The {@link Matcher} of a client access mode.
 */
final class ModeMatcher implements Matcher {

    final int mode;

    ModeMatcher(int mode) {
        this.mode = mode;
    }
}
