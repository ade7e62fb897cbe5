package com.soldanor.control.connections;

import com.soldanor.runtime.Options;
import com.soldanor.runtime.StreamException;

/**
 * A step on the connection of a {@link SessionClient}, turning a part of it on or off. What the
 * steps do can't be read from the code: they keep what they are given, and do nothing when
 * scheduled.
 */
abstract class Task {

    final SessionClient client;
    final boolean enable;
    final Options options;

    Task(SessionClient client, boolean enable, Options options) {
        this.client = client;
        this.enable = enable;
        this.options = options;
    }

    void schedule() throws StreamException {
    }
}
