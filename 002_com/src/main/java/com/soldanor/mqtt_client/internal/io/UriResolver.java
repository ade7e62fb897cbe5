/*
 * Turns the server URI into a socket address from its host and port; a URI without a port gives
 * -1, which InetSocketAddress rejects with an IllegalArgumentException.
 */
package com.soldanor.mqtt_client.internal.io;

import com.soldanor.mqtt_client.internal.async.AsyncFunction;

import java.net.InetSocketAddress;
import java.net.URI;

class UriResolver implements AsyncFunction<URI,InetSocketAddress> {

  final SocketConnector owner;

  UriResolver(SocketConnector owner) {
    this.owner = owner;
  }

  @Override
  public InetSocketAddress apply(URI uri) {
    return new InetSocketAddress(uri.getHost(), uri.getPort());
  }
}
