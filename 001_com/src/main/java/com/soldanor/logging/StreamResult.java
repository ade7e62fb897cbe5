package com.soldanor.logging;

/**
 * The outcome of a stream, as its {@link com.soldanor.logging.api.StatusSource} tells it.
 */
public interface StreamResult {
}
