package com.soldanor.control.connections;

import com.soldanor.dispatch.session.ClientSession;
import com.soldanor.runtime.Options;
import com.soldanor.runtime.SimpleTask;

class StartTask extends SimpleTask {

    final SessionClient owner;
    final ClientSession factory;
    final String name;

    StartTask(SessionClient connector, Options options, String task,
            ClientSession factory, String name) {
        super(options, task);
        owner= connector;
        this.factory= factory;
        this.name= name;
    }

    @Override
    public void execute() {
        new ForwardingSession(this, owner,
            factory, name,
            Options.active.snapshot()).schedule();
    }
}
