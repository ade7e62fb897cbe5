package com.soldanor.j.cache;

import java.util.TimerTask;

/**
 * A piece of work on a session: it runs under the session's lock, so that the tasks of one session
 * never overlap, whether it is run at once or by a timer.
 */
abstract class ManagedTask extends TimerTask {

    final SessionManager scope;

    ManagedTask(SessionManager scope) {
        this.scope = scope;
    }

    public abstract void execute();

    @Override
    public final void run() {
        synchronized (scope) {
            execute();
        }
    }
}
