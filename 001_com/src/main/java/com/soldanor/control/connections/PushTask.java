package com.soldanor.control.connections;

import com.soldanor.runtime.Options;

/**
 * Turns the pump of a client's connection on or off (see {@link Task}).
 */
class PushTask extends Task {

    PushTask(DisconnectTask owner, SessionClient client, boolean enable, Options options) {
        super(client, enable, options);
    }
}
