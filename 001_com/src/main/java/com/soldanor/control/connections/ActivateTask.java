package com.soldanor.control.connections;

import com.soldanor.runtime.Options;
import com.soldanor.runtime.SimpleTask;

class ActivateTask extends SimpleTask {

    final SessionClient owner;

    ActivateTask(SessionClient connector, Options options, String name) {
        super(options, name);
        owner= connector;
    }

    @Override
    public void execute() {
        new ReceiveTask(this, owner, true, Options.active.snapshot()).schedule();
    }
}
