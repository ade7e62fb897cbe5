package com.soldanor.logging.defaults;

import com.soldanor.codec.bytes.CharSink;
import com.soldanor.engine.cache.CacheEvent;
import com.soldanor.logging.api.EventSink;
import com.soldanor.protocol.ProtocolContext;
import com.soldanor.subscription2.OutgoingMessage;

/**
 * The event sink {@link ProtocolFactory} makes. What it does can't be read from the code: it takes
 * no message and does nothing.
 */
final class DefaultEventSink implements EventSink {

    DefaultEventSink(CharSink sink, ProtocolContext settings, LoggerConfig config) {
    }

    @Override
    public void sendMessage(OutgoingMessage message, String s) {
    }

    @Override
    public void setEnabled(boolean flag) {
    }

    @Override
    public void handleEvent(CacheEvent ev) {
    }

    @Override
    public boolean acceptsMessage(OutgoingMessage message, String s) {
        return false;
    }
}
