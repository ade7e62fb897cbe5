/*
 * Handles a failed connection attempt by clearing the owner's closing flag and reporting the error
 * to the listener as a broker error.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.internal.async.ErrorHandler;

class ConnectErrorHandler implements ErrorHandler {

  final CompletionListener listener;
  final ReadConnection owner;

  ConnectErrorHandler(ReadConnection owner, CompletionListener listener) {
    this.owner = owner;
    this.listener = listener;
  }

  @Override
  public void handle(Throwable t) {
    // With closing false again, a later SecureConnection.close passes its compareAndSet guard
    // instead of returning early.
    this.owner.closing.set(false);
    this.listener.onError(ErrorInfo.ofBroker(t));
  }

}
