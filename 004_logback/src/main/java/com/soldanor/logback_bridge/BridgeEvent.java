package com.soldanor.logback_bridge;

/**
 * A log event as handed to a {@link BridgeClient}.
 */
public interface BridgeEvent {

    Object[] getArgumentArray();

    MyLevel getLevel();

    String getMessage();

    String getThrowableMessage();

    String getThreadName();

    long getTimeStamp();
}
