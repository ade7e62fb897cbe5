package com.soldanor.protocol.base;

import com.soldanor.codec.bytes.CharSink;
import com.soldanor.j.cache.Markers;
import com.soldanor.logging.api.EventSink;
import com.soldanor.logging.api.Logger;
import com.soldanor.logging.api.LoggerProvider;
import com.soldanor.m.session.StreamHandler;
import com.soldanor.protocol.ProtocolContext;
import com.soldanor.protocol.session.StreamSession;
import com.soldanor.subscription2.TransportInfo;

/**
 * Makes the sessions of a transport and what they log and send their events through. Nothing in
 * the code makes a factory or sets its settings.
 */
public abstract class TransportFactory {

    protected ProtocolContext settings;

    /** Whether it makes its own kind of sessions. */
    public abstract boolean isSpecialized();

    public abstract StreamSession createSession(TransportInfo transport, boolean secured, StreamHandler stream,
            Markers markers);

    public abstract EventSink createEventSink(CharSink sink);

    public abstract Logger createLogger(CharSink transport);

    public abstract LoggerProvider createLoggerProvider(CharSink transport, int count);
}
