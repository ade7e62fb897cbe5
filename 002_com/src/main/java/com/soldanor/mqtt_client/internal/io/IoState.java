package com.soldanor.mqtt_client.internal.io;

/**
 * The outcome of a read or write step.
 */
public enum IoState {
    COMPLETED, NEED_WRITE, NEED_DATA, RETRY, CLOSED, ERROR
}
