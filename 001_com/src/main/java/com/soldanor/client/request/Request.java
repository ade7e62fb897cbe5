package com.soldanor.client.request;

/**
 * A request waiting for its result in a slot.
 */
public interface Request {
}
