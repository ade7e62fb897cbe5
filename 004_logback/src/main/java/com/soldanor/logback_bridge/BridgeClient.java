package com.soldanor.logback_bridge;

public interface BridgeClient {

    void onLoggingEvent(BridgeEvent event);
}
