package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.events.ErrorInfo;
import com.soldanor.mqtt_client.events.buffer.CompletionListener;
import com.soldanor.mqtt_client.internal.async.ErrorHandler;

class ConnectErrorHandler implements ErrorHandler {

  final CompletionListener options;
  final ReadConnection owner;

  ConnectErrorHandler(ReadConnection owner, CompletionListener options) {
    this.owner = owner;
    this.options = options;
  }

  @Override
  public void handle(Throwable t) {
    // Clears closing so a new connect attempt can go ahead after the failure.
    this.owner.closing.set(false);
    this.options.onError(ErrorInfo.ofBroker(t));
  }

}
