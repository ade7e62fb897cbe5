/*
 * Logger that does nothing on every call and reports itself as neither enabled nor verbose, so
 * callers that check those flags can skip building log text. ProtocolFactory shares one instance
 * of it.
 */
package com.soldanor.logging.defaults;

import com.soldanor.session.transport.Channel;
import com.soldanor.logging.api.Logger;
import com.soldanor.runtime.Version;
import com.soldanor.subscription2.RecordKey;

final class NullLogger implements Logger {

    @Override
    public void logInfo(String id) {}

    @Override
    public void logWarning(String id) {}

    @Override
    public void logRecord(RecordKey key,
                          String text)
    {}

    /**
     * Sends the call to logRecord, which is also empty, so the name argument is dropped and
     * nothing happens.
     */
    @Override
    public void logTransfer(String name, RecordKey key, String id) {
        logRecord(key, id);
    }

    @Override
    public void logFlag(String flag, boolean flagged) {}

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVerbose() {
        return false;
    }

    @Override
    public void logFailure(Version cause, String context) {}

    @Override
    public void logEvent(Channel session) {}
}
