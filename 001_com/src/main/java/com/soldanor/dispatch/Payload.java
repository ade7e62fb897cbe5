package com.soldanor.dispatch;

/**
 * The body of a request on a session, as its handler is given it; what it holds can't be read
 * from the one handler that passes it on.
 */
public interface Payload {
}
