package com.soldanor.session.cache;

import com.soldanor.subscription2.MessageType;

/**
 * A message produced for a session, described by its header.
 */
public class SessionEvent {

    public final Header header;

    public SessionEvent(MessageType type) {
        this.header = new Header(type);
    }

    public static class Header {

        public final MessageType type;

        Header(MessageType type) {
            this.type = type;
        }
    }
}
