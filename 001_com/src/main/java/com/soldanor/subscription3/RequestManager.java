package com.soldanor.subscription3;

import com.soldanor.async.Outcome;
import com.soldanor.async.Request;
import com.soldanor.dispatch.ItemList;
import com.soldanor.runtime.execution.ExecutionInfo;
import com.soldanor.runtime.flow.FlowControl;

/**
 * Sends the items of the requests of a command and has its dispatcher take the requests; whether
 * it is active decides whether a batch's request waits. No manager is here: what sending does
 * can't be read from its one caller.
 */
public abstract class RequestManager {

    /** Takes the requests of a command once their items are sent. */
    public interface Dispatcher {

        Outcome submit(RequestContext context, boolean immediate, boolean flag, FlowControl flow, Request request);
    }

    private final boolean active;
    private final Dispatcher dispatcher;

    protected RequestManager(boolean active, Dispatcher dispatcher) {
        this.active = active;
        this.dispatcher = dispatcher;
    }

    /** Sends {@code items}, as {@code info} runs them. */
    public abstract void send(ItemList items, boolean active, boolean flag, ExecutionInfo info);

    static boolean isActive(RequestManager manager) {
        return manager.active;
    }

    static Dispatcher dispatcher(RequestManager manager) {
        return manager.dispatcher;
    }
}
