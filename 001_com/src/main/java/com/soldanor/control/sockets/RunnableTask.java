/*
 * A scheduler task that, when run, performs SocketSession.finishClose for its session with the
 * stored flush and notify flags and the given callback.
 */
package com.soldanor.control.sockets;

import com.soldanor.runtime.scheduler.Task;

class RunnableTask extends Task {
    final SocketSession owner;
    final boolean forceFlush;
    final boolean notifyDone;
    final Runnable callback;

    RunnableTask(SocketSession owner, boolean forceFlush, boolean notifyDone, Runnable callback) {
        this.owner = owner;
        this.forceFlush = forceFlush;
        this.notifyDone = notifyDone;
        this.callback = callback;
    }

    @Override
    public void run() {
        SocketSession.finishClose(owner, forceFlush, notifyDone, callback);
    }
}
