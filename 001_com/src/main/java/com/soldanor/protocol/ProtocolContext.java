package com.soldanor.protocol;

/**
 * The protocol context a client session runs in.
 */
public interface ProtocolContext {
}
