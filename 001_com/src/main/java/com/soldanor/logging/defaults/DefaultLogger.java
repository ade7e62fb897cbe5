package com.soldanor.logging.defaults;

import com.soldanor.codec.bytes.CharSink;
import com.soldanor.logging.api.Logger;
import com.soldanor.protocol.ProtocolContext;
import com.soldanor.runtime.Version;
import com.soldanor.session.transport.Channel;
import com.soldanor.subscription2.RecordKey;

/**
 * The logger {@link ProtocolFactory} makes when it is not disabled. What it writes can't be read
 * from the code: nothing.
 */
final class DefaultLogger implements Logger {

    DefaultLogger(CharSink transport, ProtocolContext settings, LoggerConfig config) {
    }

    @Override
    public void logInfo(String s) {
    }

    @Override
    public void logWarning(String s) {
    }

    @Override
    public void logEvent(Channel ch) {
    }

    @Override
    public void logFailure(Version ver, String s) {
    }

    @Override
    public void logRecord(RecordKey key, String s) {
    }

    @Override
    public void logTransfer(String str, RecordKey key, String s) {
    }

    @Override
    public void logFlag(String str, boolean flag) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVerbose() {
        return false;
    }
}
