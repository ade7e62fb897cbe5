package com.soldanor.logging.defaults;

import com.soldanor.codec.bytes.CharSink;
import com.soldanor.logging.api.Logger;
import com.soldanor.logging.api.LoggerProvider;
import com.soldanor.protocol.ProtocolContext;

/**
 * The {@code count} loggers {@link ProtocolFactory} makes over one transport, each a
 * {@link DefaultLogger}.
 */
final class DefaultLoggerProvider implements LoggerProvider {

    private final Logger[] loggers;

    DefaultLoggerProvider(CharSink transport, ProtocolContext settings, int count, LoggerConfig config) {
        loggers = new Logger[count];
        for (int i = 0; i < count; i++) {
            loggers[i] = new DefaultLogger(transport, settings, config);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public Logger getLogger(int index) {
        return loggers[index];
    }

    @Override
    public boolean isActive() {
        return false;
    }
}
