package com.soldanor.scheduler.core;

/**
 * The protocol the connections of a listener speak (see {@code SessionClient.Protocols}).
 */
public interface Protocol {
}
