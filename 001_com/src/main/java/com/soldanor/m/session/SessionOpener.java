package com.soldanor.m.session;

import com.soldanor.async.Operation;

/**
 * Opens the sessions of a client's settings; how it opens them can't be read from its callers,
 * which only make it for its settings.
 */
class SessionOpener extends Operation {

    final ClientSettings owner;

    SessionOpener(ClientSettings owner) {
        this.owner = owner;
    }
}
