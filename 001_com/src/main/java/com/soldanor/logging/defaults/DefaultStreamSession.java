package com.soldanor.logging.defaults;

import com.soldanor.j.cache.Markers;
import com.soldanor.m.session.StreamHandler;
import com.soldanor.protocol.ProtocolContext;
import com.soldanor.protocol.session.StreamSession;
import com.soldanor.subscription2.TransportInfo;

/**
 * The session {@link ProtocolFactory} makes. What it does can't be read from the code: nothing.
 */
final class DefaultStreamSession implements StreamSession {

    DefaultStreamSession(TransportInfo transport, boolean secured, StreamHandler stream, Markers markers,
            ProtocolContext settings, LoggerConfig config) {
    }
}
