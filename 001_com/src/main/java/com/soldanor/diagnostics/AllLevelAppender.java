package com.soldanor.diagnostics;

import com.soldanor.logback_bridge.BridgeEvent;

/**
 * A {@link BridgeAppender} that receives all messages.
 */
class AllLevelAppender extends BridgeAppender {
    public AllLevelAppender(DiagnosticsDataProvider owner, Object target, boolean forcePipe) {
        super(owner, target, forcePipe);
    }

    /**
     * Callback invoked when a new Logging event is generated for this bridge.
     *
     * @param loggingEvent the logging event
     */
    @Override
    public void onLoggingEvent(BridgeEvent loggingEvent) {
        publish(loggingEvent);
    }
}
