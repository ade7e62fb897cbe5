package com.soldanor.m.session;

import com.soldanor.control.sockets.StreamCallback;

/**
 * The callback of a send task's stream; StreamCallback asks nothing of it, so it holds its task
 * alone.
 */
class SendCallback implements StreamCallback {

    final SendTask task;

    SendCallback(SendTask task) {
        this.task = task;
    }
}
