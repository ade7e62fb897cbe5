package com.soldanor.logging.api;

/**
 * Where a channel records the bytes it writes.
 */
public interface LogRecord {
}
