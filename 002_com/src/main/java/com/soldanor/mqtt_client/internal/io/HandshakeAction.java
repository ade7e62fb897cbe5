/*
 * Asynchronous task that runs the TLS handshake through the owner's SSL handler with its read,
 * write and session buffers, then marks the handshake as complete.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.AsyncTask;
import com.soldanor.mqtt_client.internal.async.Callback;

class HandshakeAction implements AsyncTask<Void> {

  final SecureConnection owner;

  HandshakeAction(SecureConnection owner) {
    this.owner = owner;
  }

  @Override
  public void execute(Callback<Void> callback) throws Throwable {
    owner.sslHandler.handshake(owner.readBuffer(),
        owner.writeBuffer(),
        owner.session,
        callback);
    // SecureConnection.close checks this flag before it runs the TLS close exchange.
    owner.handshakeComplete = true;
  }
}
