/*
 * Static tables that map the ordinals of the SSLEngine handshake-status and result-status enums to
 * fixed numbers, 1 to 5 and 1 to 4, so code can branch on stable values; unset entries stay 0.
 */
package com.soldanor.mqtt_client.internal.io;

import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLEngineResult.Status;

class SslResultOrdinals {

  static final int[] handshakeOrdinals = new int[HandshakeStatus.values().length];
  static final int[] statusOrdinals = new int[Status.values().length];
  
  static {
    try {
      // Each entry sits in its own try, so a constant missing at run time raises NoSuchFieldError,
      // leaves only that slot at zero and lets the rest fill.
      handshakeOrdinals[HandshakeStatus.NEED_UNWRAP.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      handshakeOrdinals[HandshakeStatus.NEED_WRAP.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      handshakeOrdinals[HandshakeStatus.NEED_TASK.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      handshakeOrdinals[HandshakeStatus.FINISHED.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      handshakeOrdinals[HandshakeStatus.NOT_HANDSHAKING.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
    
    try {
      statusOrdinals[Status.OK.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      statusOrdinals[Status.BUFFER_OVERFLOW.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      statusOrdinals[Status.BUFFER_UNDERFLOW.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      statusOrdinals[Status.CLOSED.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
  }

  
}
