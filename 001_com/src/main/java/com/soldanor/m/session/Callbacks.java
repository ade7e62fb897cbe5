package com.soldanor.m.session;

import com.soldanor.control.sockets.StreamCallback;
import com.soldanor.runtime.Checks;

/**
 * Installs the callbacks of the sends on a session's stream. A StreamHandler keeps no callback and
 * StreamCallback asks nothing: nothing is installed here.
 */
final class Callbacks {

    private Callbacks() {
    }

    /**
     * Has {@code stream} tell {@code callback} how the answer to a request goes.
     *
     * @throws Checks never here
     */
    static void install(StreamHandler stream, StreamCallback callback) throws Checks {
    }

    /**
     * Has {@code stream} tell the send task of {@code callback} how its send goes.
     */
    static void install(StreamHandler stream, SendCallback callback) {
    }
}
