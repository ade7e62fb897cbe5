package com.soldanor.control.connections;

import com.soldanor.runtime.Options;

/**
 * Turns the reading of a client's connection on or off (see {@link Task}).
 */
class ReceiveTask extends Task {

    ReceiveTask(ActivateTask owner, SessionClient client, boolean enable, Options options) {
        super(client, enable, options);
    }

    @Override
    void schedule() {
    }
}
