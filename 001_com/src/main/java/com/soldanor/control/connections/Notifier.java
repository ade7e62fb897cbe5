package com.soldanor.control.connections;

import com.soldanor.async.AsyncHandler;
import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.async.TaskBase;
import com.soldanor.dispatch.buffer.Destination;
import com.soldanor.dispatch.buffer.Message;
import com.soldanor.dispatch.buffer.Pump;

/**
 * Hands a request read to its destination; a failure stops the pump that read it.
 */
class Notifier extends TaskBase implements AsyncHandler {

    private final Destination destination;
    private final Message message;
    private final String clientName;
    private final Pump pump;

    Notifier(Destination destination, Message message, String clientName, Pump pump) {
        this.destination = destination;
        this.message = message;
        this.clientName = clientName;
        this.pump = pump;
    }

    @Override
    public Outcome begin(Request request) {
        return request.submit(this);
    }

    @Override
    protected void execute() {
        try {
            destination.deliver(message, clientName);
        } catch (RuntimeException e) {
            pump.abort(e);
        }
        complete();
    }

    @Override
    public void onError(Throwable throwable) {
        pump.abort(throwable);
    }
}
