package com.soldanor.async.internal;

import com.soldanor.control.sockets.ConnectionListener;
import com.soldanor.runtime.Endpoint;

import java.io.IOException;

/**
 * Single-error task whose work is an I/O operation that reports its outcome to a connection
 * listener, not by returning.
 */
abstract class IoTask extends AbstractTask<IOException> {
    // -------------------------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------------------------
    /**
     * <p>
     * Creates a new base instance.
     * </p>
     */
	IoTask() {
        // No session, so running it opens no scope.
        super();
    }

    /**
     * <p>
     * Creates a new base instance associated with the specified session and
     * associated with the specified name.
     * </p>
     * 
     * @param session the session to which this task is associated, or {@code null}
     *            if this task is not to be associated with any session
     * @param name    the short descriptive name of the handle to associate with
     *            this task, or {@code null} for an unnamed handle
     */
    IoTask(Endpoint session, String name) {
        // The scope is opened for each run and released on complete or fail.
        super(session, name);
    }

    // -------------------------------------------------------------------------------------------
    // IoTask
    // -------------------------------------------------------------------------------------------
    /**
     * <p>
     * Attempts the operation of this task, reporting its progress and outcome to
     * the specified listener.
     * </p>
     * 
     * @param listener the listener to notify about the operation
     */
    abstract boolean attempt(ConnectionListener listener);

    // -------------------------------------------------------------------------------------------
    // AbstractTask
    // -------------------------------------------------------------------------------------------
    /**
     * @see AbstractTask#run()
     */
    @Override
    @SuppressWarnings("synthetic-access")
    public final void run() {
        // The return value of attempt is ignored here; the outcome arrives only through the
        // listener.
        attempt(new ForwardingListener(this));
    }

    // -------------------------------------------------------------------------------------------
    // Service
    // -------------------------------------------------------------------------------------------
    /**
     * <p>
     * Synchronously invokes the failure routine of the specified task.
     * </p>
     * 
     * @param target the target task on which the failure routine is to be invoked,
     *            not {@code null}
     * @param error  the error with which the specified task is to terminate.
     */
    static void failWith(IoTask target, IOException error) {
        // Calls onFailure directly, bypassing the fail overrides, so the scope release done in
        // AbstractTask.fail is not triggered here.
        target.onFailure(error);
    }
}
