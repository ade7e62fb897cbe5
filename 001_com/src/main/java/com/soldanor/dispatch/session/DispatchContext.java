package com.soldanor.dispatch.session;

import com.soldanor.control.sockets.SessionManager;
import com.soldanor.runtime.routing.Target;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A connection as the dispatch of its requests sees it: where its answers are written, the target
 * its requests run on, in order, and the lock of its state.
 */
public class DispatchContext {

    private final SessionManager connection;
    private final Route route;
    private final Lock lock = new Lock();

    public DispatchContext(SessionManager connection, Target target) {
        this.connection = connection;
        this.route = new Route(target);
    }

    public SessionManager getConnection() {
        return connection;
    }

    public Route getRoute() {
        return route;
    }

    public Lock getLock() {
        return lock;
    }

    /** Where the requests of the connection run. */
    public static final class Route {

        private final Target target;

        Route(Target target) {
            this.target = target;
        }

        public Target getTarget() {
            return target;
        }
    }

    public static final class Lock extends ReentrantLock {

        private static final long serialVersionUID = 1L;

        /** Whether the current thread holds it. */
        public boolean isHeld() {
            return isHeldByCurrentThread();
        }
    }
}
