package com.soldanor.diagnostics;

import com.soldanor.interfaces.data.ItemEventListener;
import com.soldanor.logback_bridge.BridgeClient;
import com.soldanor.logback_bridge.BridgeEvent;

import org.slf4j.helpers.MessageFormatter;

import java.util.HashMap;

/**
 * Sends the log events that a subclass accepts to a diagnostics item, as updates of its fields
 * timestamp, level, thread, message and exception.
 */
abstract class BridgeAppender implements BridgeClient {

    final DiagnosticsDataProvider owner;
    private final Object target;
    private final boolean forcePipe;

    /**
     * @param target the handle of the item
     * @param forcePipe whether the updates go out one at a time, in order
     */
    BridgeAppender(DiagnosticsDataProvider owner, Object target, boolean forcePipe) {
        this.owner = owner;
        this.target = target;
        this.forcePipe = forcePipe;
    }

    protected void publish(BridgeEvent event) {
        ItemEventListener listener = DiagnosticsDataProvider.getListener(owner);
        if (listener == null) {
            return;
        }
        HashMap<String, String> update = new HashMap<String, String>();
        update.put("timestamp", String.valueOf(event.getTimeStamp()));
        update.put("level", event.getLevel().name());
        update.put("thread", event.getThreadName());
        update.put("message", MessageFormatter.arrayFormat(event.getMessage(), event.getArgumentArray()).getMessage());
        update.put("exception", event.getThrowableMessage());
        if (forcePipe) {
            synchronized (this) {
                listener.smartUpdate(target, update, false);
            }
        } else {
            listener.smartUpdate(target, update, false);
        }
    }
}
