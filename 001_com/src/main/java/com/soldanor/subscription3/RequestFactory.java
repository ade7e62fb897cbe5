package com.soldanor.subscription3;

import com.soldanor.dispatch.ItemList;
import com.soldanor.runtime.execution.ExecutionInfo;
import com.soldanor.subscription3.output.BufferedSink;

/**
 * What the requests of a command share: how a deferred request runs, and the writing out of the
 * items of a request whose answers are kept. Neither can be read from their one caller: nothing
 * sets how a deferred request runs, and nothing is written here.
 */
final class RequestFactory {

    /** Tells how a request runs once deferred. */
    interface Loggers {

        ExecutionInfo forOptions(ExecutionInfo options);
    }

    private static Loggers loggers;

    private RequestFactory() {
    }

    static Loggers loggers() {
        return loggers;
    }

    static void writeOut(ItemList items, BufferedSink sink) {
    }
}
