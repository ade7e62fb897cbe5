/*
 * Declares a sink for outgoing messages paired with a text argument, an enable switch, cache event
 * handling and an acceptance test that can be checked before sending.
 */
package com.soldanor.logging.api;

import com.soldanor.engine.cache.CacheEvent;
import com.soldanor.subscription2.OutgoingMessage;

public interface EventSink {

    void sendMessage(OutgoingMessage message, String s);

    void setEnabled(boolean flag);

    void handleEvent(CacheEvent ev);

    boolean acceptsMessage(OutgoingMessage message, String s);

}
