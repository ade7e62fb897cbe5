/*
 * A guarded callback that, when run, resolves its SessionManager through resolveOwner and hands
 * itself to its TaskQueue to be executed against that session.
 */
package com.soldanor.control.sockets;

import com.soldanor.runtime.Options;

class CallbackTask extends GuardedCallback {
    final SessionManager owner;
    final TaskQueue task;

    CallbackTask(SessionManager session, Options options, ConnectionListener listener, boolean capture, TaskQueue task) {
        super(session, options, listener, capture);
        this.owner = session;
        this.task = task;
    }

    @Override
    public void run() {
        SessionManager session = SessionManager.resolveOwner(owner);
        task.submit(session, this);
    }
}
