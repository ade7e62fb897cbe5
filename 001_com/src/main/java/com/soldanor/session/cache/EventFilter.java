package com.soldanor.session.cache;

import com.soldanor.subscription2.MessageType;

/**
 * Selects the session events of one message type.
 */
public class EventFilter {

    public final MessageType type;

    public EventFilter(MessageType type) {
        this.type = type;
    }
}
