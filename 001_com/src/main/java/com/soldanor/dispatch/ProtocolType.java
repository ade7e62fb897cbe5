package com.soldanor.dispatch;

/**
 * The protocol a client speaks.
 */
public enum ProtocolType {
    TLCP
}
