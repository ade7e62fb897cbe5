package com.soldanor.delivery.tasks;

import com.soldanor.codec.bytes.Deferred;

/**
 * The work queued for a session, whose tasks are resolved in turn.
 */
public class TaskQueue extends Deferred {

    public TaskQueue(String name) {
        super(name);
    }
}
