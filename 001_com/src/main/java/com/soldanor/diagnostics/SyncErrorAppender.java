package com.soldanor.diagnostics;

import com.soldanor.logback_bridge.BridgeEvent;
import com.soldanor.logback_bridge.MyLevel;

/**
 * A {@link BridgeAppender} that receives only error messages, handling them synchronized.
 *
 */
class SyncErrorAppender extends BridgeAppender {
    public SyncErrorAppender(DiagnosticsDataProvider owner, Object target, boolean forcePipe) {
        super(owner, target, forcePipe);
    }

    /**
     * Callback invoked when a new Logging event is generated for this bridge.
     *
     * @param loggingEvent the logging event
     */
    @Override
    public synchronized void onLoggingEvent(BridgeEvent loggingEvent) {
        if (loggingEvent.getLevel() == MyLevel.ERROR) {
            publish(loggingEvent);
        }
    }
}
