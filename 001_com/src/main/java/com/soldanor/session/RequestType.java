package com.soldanor.session;

/**
 * The client requests that a request failure can refer to.
 */
public enum RequestType {
    CREATE, POLL, LENGTH, HEARTBEAT, EXPIRY, FORCE
}
