package com.soldanor.logback_bridge;

public interface BridgeErrorListener {

    void onError(String msg, Throwable t);
}
