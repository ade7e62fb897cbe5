package com.soldanor.control.connections;

import com.soldanor.runtime.FailableTask;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.StreamException;

class DisconnectTask extends FailableTask {

    final SessionClient owner;

    DisconnectTask(SessionClient connector, Options options, String name) {
        super(options, name);
        owner= connector;
    }

    @Override
    public void execute() throws StreamException {
        boolean isResume= false;
        try {
            Options.active.ensureActive();
            isResume= SessionClient.canResume(owner);
        } catch (StreamException se) {
            // nothing to undo upon failure
        }
        try {
            if (isResume) {
                SessionClient.resume(owner);

                final Task removePump=
                    new PushTask(this, owner, false, Options.active.snapshot());
                removePump.schedule();
            } else {
                Options.active.ensureActive();
                Options.active.clear();
            }
        } catch (StreamException e) {
            throw wrap(e);
        }
    }

    // passes the exception through unchanged
    private static StreamException wrap(StreamException e) {
        return e;
    }

}
