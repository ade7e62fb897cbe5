package com.soldanor.subscription3;

/**
 * The subscribe command's predicate holder: null, with which the command goes as its names say.
 */
final class FlowCheck {

    private static int[] state;

    private FlowCheck() {
    }

    static int[] state() {
        return state;
    }
}
