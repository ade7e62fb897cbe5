package com.soldanor.session.cache;

/**
 * Where the packets of a subscription go; nothing reads it, only a subscription entry holds one.
 */
public interface PacketSink {
}
