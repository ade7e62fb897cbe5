package com.soldanor.server.api;

/**
 * Follows a request on a session as it is handled; what it records can't be read from the one
 * handler that passes it on.
 */
public interface Tracer {
}
