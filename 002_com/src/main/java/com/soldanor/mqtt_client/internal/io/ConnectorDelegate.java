/*
 * Exposes the owner's package-level openAsync and openBlocking as the Connector stage that
 * SocketConnector.connect returns.
 */
package com.soldanor.mqtt_client.internal.io;

class ConnectorDelegate implements Connector {

  final SocketConnector owner;

  ConnectorDelegate(SocketConnector owner) {
    this.owner = owner;
  }

  @Override
  public ChannelBinder openAsync() {
    return owner.openAsync();
  }

  @Override
  public ChannelBinder openBlocking() {
    return owner.openBlocking();
  }
}
