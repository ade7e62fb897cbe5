package com.soldanor.engine.cache;

import com.soldanor.codec.bytes.NoErrorDeferred;

/**
 * Owns the tasks that encode a session's messages; its handlers run once they are done.
 */
public class TaskQueue extends NoErrorDeferred {

    public TaskQueue(String name) {
        super(name);
    }
}
