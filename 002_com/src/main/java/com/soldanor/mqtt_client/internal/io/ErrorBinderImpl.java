package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.ErrorHandler;

/**
 * Exposes only the error handler step of SocketConnector.
 */
class ErrorBinderImpl implements ErrorBinder {

  final SocketConnector owner;

  ErrorBinderImpl(SocketConnector owner) {
    this.owner = owner;
  }

  @Override
  public TimeoutSetter bindErrorHandler(ErrorHandler errorHandler) {
    return owner.bindTimeout(errorHandler);
  }
}
