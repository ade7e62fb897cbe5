/*
 * Declares the logging calls: plain info and warning text, channel events, version-tagged
 * failures, record and transfer entries, named flags, and two queries for whether logging is
 * enabled or verbose.
 */
package com.soldanor.logging.api;

import com.soldanor.session.transport.Channel;
import com.soldanor.runtime.Version;
import com.soldanor.subscription2.RecordKey;

public interface Logger {

    void logInfo(String s);

    void logWarning(String s);

    void logEvent(Channel ch);

    void logFailure(Version ver, String s);

    void logRecord(RecordKey key, String s);

    void logTransfer(String str, RecordKey key, String s);

    void logFlag(String str, boolean flag);

    boolean isEnabled();

    boolean isVerbose();
}
