/*
 * Runnable that continues a secure connect after the handshake step by running SecureConnection's
 * inherited plain connect with the saved listener and callback.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.internal.async.Callback;

class ConnectTask implements Runnable {

  final SecureConnection owner;
  final CompletionListener listener;
  final Callback callback;

  ConnectTask(SecureConnection owner, CompletionListener listener, Callback callback) {
    this.owner = owner;
    this.listener = listener;
    this.callback = callback;
  }

  @Override
  public void run() {
    SecureConnection.connectPlain(owner, listener, callback);
  }
}
