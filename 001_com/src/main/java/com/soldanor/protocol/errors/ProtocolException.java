package com.soldanor.protocol.errors;

/**
 * Thrown when a request breaks the protocol. Nothing here throws it.
 */
public class ProtocolException extends Exception {
}
