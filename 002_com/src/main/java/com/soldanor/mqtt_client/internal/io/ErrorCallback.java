/*
 * Error handler attached to SecureConnection's handshake pipeline; it passes the failure unchanged
 * to the connect callback, so the caller learns that connecting failed.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.Callback;
import com.soldanor.mqtt_client.internal.async.ErrorHandler;

class ErrorCallback implements ErrorHandler {

  final Callback callback;
  final SecureConnection owner;

  ErrorCallback(SecureConnection owner, Callback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void handle(Throwable error) {
    this.callback.onFailure(error);
  }
}
